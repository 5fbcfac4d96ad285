/*
 * Describes the user-home list as two columns, a hidden row ID and the path, with one default
 * view, "All". Views are built visible and not editable, and newView keeps only ID, name, criteria
 * and columns.
 */
package com.ixdaria.cbs.obs.config;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * The columns and view of a list of the server's user homes (ListUserHomesBean): the row's ID and
 * the home's path. Its rows are made from the user homes (the setting UserHomes), not read from a
 * table.
 */
public class UserHomeColumns extends View<UserHomeColumns, IConstant$Criteria>
{
    /**
     * Declared before COLUMN_SPECS and DEFAULT_VIEW because static fields initialise in textual
     * order.
     */
    public static final IConstant$ColumnSpec ID = column(0L, "ID", "jsp.obs.config.userHome.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec PATH = column(1L, "PATH", "jsp.obs.config.userHome.Path", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID, PATH};

    public static final UserHomeColumns DEFAULT_VIEW = new UserHomeColumns(-SEQ.next(), "All", null, new IConstant$Column(ID, false, true),
        new IConstant$Column(PATH, true, false));

    public UserHomeColumns(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // Uses the same "USER_HOME" as getTableName, so the two agree.
        super(id, name, new StringSQL("USER_HOME"), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    @Override
    public String getTableName()
    {
        return "USER_HOME";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        // Returns a new array on each call, so a caller that changes it does not affect later
        // calls.
        return new View[] {DEFAULT_VIEW};
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // The page size, access level and flags passed in are dropped in favour of the
        // constructor's fixed values.
        return new UserHomeColumns(id, name, criteria, columns);
    }
}
