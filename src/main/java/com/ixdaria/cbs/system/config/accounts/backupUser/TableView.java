/*
 * Gives the destination types list a view whose table name and SQL text are both "DESTINATION",
 * with a hidden ID column and a shown type column. The list has one default view, and newView
 * copies a view keeping only its id, name, criteria and columns.
 */
package com.ixdaria.cbs.system.config.accounts.backupUser;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * The view of a list of destination types (ListDestinationsBean): its rows are made from a system
 * user's destination settings (EditSysUser.listDestinations), not read from a table.
 */
public class TableView extends View<TableView, IConstant$Criteria>
{
    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {DestinationColumn.ID, DestinationColumn.TYPE};

    public static final TableView DEFAULT_VIEW = new TableView(-SEQ.next(), "All", null, new IConstant$Column(DestinationColumn.ID, false, true),
        new IConstant$Column(DestinationColumn.TYPE, true, false));

    public TableView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, new StringSQL("DESTINATION"), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    @Override
    public String getTableName()
    {
        return "DESTINATION";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        // Each call returns a new array, but it always holds the one shared DEFAULT_VIEW.
        return new View[] {DEFAULT_VIEW};
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // itemsPerPage, accessLevel, visible, editable, labelRes and dependencyCriteria are
        // dropped. A copy always gets the default page size and public access, and is visible but
        // not editable.
        return new TableView(id, name, criteria, columns);
    }
}
