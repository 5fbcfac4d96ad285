/*
 * Describes a grid over the DAGHosts table with a hidden long ID column and a text host column. It
 * has one default view, named "All", that sorts by ID ascending. The overrides give the View base
 * the table name, these column specs and the default views, and newView builds further views of
 * this class.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.general;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * Columns and view of the member hosts of an Exchange Server 2016 DAG backup set, as the set's
 * settings list them ("General" "DAGHosts"): the row number and the host name.
 */
public class ListView extends View<ListView, IConstant$Criteria>
{
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "GLOBAL.General.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec HOST_COLUMN = column(1L, "HOST", "jsp.obs.access.user.backupSets.general.DAGHost", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, HOST_COLUMN};

    public static final ListView DEFAULT_VIEW = new ListView(-SEQ.next(), "All", null, new IConstant$Column(ID_COLUMN, false, true, 0,
        IConstant$SortOrder.ASCEND), new IConstant$Column(HOST_COLUMN, true, false));

    public static final ListView[] VIEWS = {DEFAULT_VIEW};

    public ListView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // The source, page size, access level and both flags are fixed here. Every ListView
        // therefore reads DAGHosts with the default page size and PUBLIC_ACCESS.
        super(id, name, new StringSQL("DAGHosts"), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, true);
    }

    @Override
    public String getTableName()
    {
        // Matches the StringSQL source passed in the constructor.
        return "DAGHosts";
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
        // Only id, name, criteria and columns carry over. The label, page size, access level,
        // visible, editable and dependency arguments are dropped in favour of the constructor's
        // fixed values.
        return new ListView(id, name, criteria, columns);
    }
}
