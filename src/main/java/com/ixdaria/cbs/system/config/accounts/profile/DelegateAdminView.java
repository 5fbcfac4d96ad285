/*
 * Declares the two columns and one default view of a system user's delegate administrators list.
 * The ID column is hidden and the name is shown. The view's SQL text and table name are both
 * "SYS_USER_DELEGATE", and copies made through newView keep only the id, name, criteria and
 * columns.
 */
package com.ixdaria.cbs.system.config.accounts.profile;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * Columns of a system user's delegate administrators: their ID and name (the system users the
 * SYS_USER_DELEGATE rows of the owner name).
 */
public class DelegateAdminView extends View<DelegateAdminView, IConstant$Criteria>
{
    /**
     * A LONG shown as a hidden field, so each row keeps the administrator's ID without showing it.
     */
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.system.config.accounts.delegateAdmin.ID", IConstant$DataType.LONG,
        IConstant$UIComponent.HIDDEN);

    /**
     * The only column shown, as text.
     */
    public static final IConstant$ColumnSpec NAME_COLUMN = column(1L, "NAME", "jsp.system.config.accounts.delegateAdmin.Name", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, NAME_COLUMN};

    /**
     * The id is the negated SEQ.next() number, like the other views of this package. Neither
     * column is given a sort order.
     */
    public static final DelegateAdminView DEFAULT = new DelegateAdminView(-SEQ.next(), "All", null, new IConstant$Column(ID_COLUMN, false, true),
        new IConstant$Column(NAME_COLUMN, true, false));

    public DelegateAdminView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // The default page size and public access are fixed here, and the view is always visible
        // but not editable.
        super(id, name, new StringSQL("SYS_USER_DELEGATE"), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    @Override
    public String getTableName()
    {
        return "SYS_USER_DELEGATE";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        // Each call returns a new array holding the one shared DEFAULT view.
        return new View[] {DEFAULT};
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // itemsPerPage, accessLevel, visible, editable, labelRes and dependencyCriteria are
        // dropped.
        return new DelegateAdminView(id, name, criteria, columns);
    }
}
