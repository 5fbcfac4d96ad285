/*
 * Declares the columns, the single view and the row source of the system users list that
 * ListSysUser loads into a ListTableBean, passing getViewList() and ALL_VIEW and loading page 1.
 * Every view of this class reads from TABLE_SQL, a derived table that puts the SystemUser
 * setting's row in front of the SYS_USER rows. The column specs' names ("id", "name", "role") are
 * the column names that derived table yields.
 */
package com.ixdaria.cbs.system.config.accounts;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.obs.core.CoreSettings;

import java.util.ArrayList;

/**
 * Columns and views of the system users list: the system admin (the settings SystemUser, id 0)
 * followed by the rows of the SYS_USER table.
 */
public class SysUserView extends View<SysUserView, IConstant$Criteria>
{
    /**
     * The first SELECT sets the column names for the union, so the SYS_USER branch's ID, NAME and
     * ROLE come out as id, name and role. The setting's row gets a literal id of 0 and the admin
     * role. The alias SYS_USERS lets the whole string stand as a table in a FROM clause.
     */
    public static final String TABLE_SQL = "(SELECT 0 AS id, VALUE AS name, '" + Admin.ROLE_ADMIN + "' AS role FROM SETTING WHERE NAME = '"
        + CoreSettings.SYSTEM_USER + "' UNION ALL SELECT ID, NAME, ROLE FROM SYS_USER) AS SYS_USERS";

    /**
     * Hidden, so each row carries its id without showing it; id 0 is the system admin's row.
     */
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "id", "jsp.system.config.accounts.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec NAME_COLUMN = column(1L, "name", "jsp.system.config.accounts.Name", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec ROLE_COLUMN = column(2L, "role", "jsp.system.config.accounts.Role", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, NAME_COLUMN, ROLE_COLUMN};

    /**
     * The view's id comes from negating SEQ.next(). The id column sorts ascending, so the system
     * admin's row (id 0) comes before any row with a larger id.
     */
    public static final SysUserView ALL_VIEW = new SysUserView(-SEQ.next(), "All", DEFAULT_ITEMS_PER_PAGE, null, "PUBLIC_ACCESS", true,
        false, new IConstant$Column(ID_COLUMN, false, true, 0, IConstant$SortOrder.ASCEND), new IConstant$Column(NAME_COLUMN, true, false),
        new IConstant$Column(ROLE_COLUMN, true, false));

    public static final SysUserView[] VIEWS = {ALL_VIEW};

    public SysUserView(long id, String name, int itemsPerPage, IConstant$Criteria criteria, String accessLevel, boolean visible,
        boolean editable, IConstant$Column... columns)
    {
        // Views made through newView also land here, so every view reads the same derived table
        // whatever its name or columns.
        super(id, name, new StringSQL(TABLE_SQL), itemsPerPage, criteria, columns, accessLevel, visible, editable);
    }

    public static ArrayList<SysUserView> getViewList()
    {
        return toArrayList(VIEWS);
    }

    @Override
    public String getTableName()
    {
        return "SYS_USER";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        return VIEWS;
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // labelRes and dependencyCriteria are dropped because the constructor has no place for
        // them.
        return new SysUserView(id, name, itemsPerPage, criteria, accessLevel, visible, editable, columns);
    }
}
