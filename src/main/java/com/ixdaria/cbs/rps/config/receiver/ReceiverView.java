/*
 * Describes how the list framework shows RPS_RECEIVER: two column specs, one default view that
 * hides ID and sorts on it, and the overrides the base View calls for the table, the columns, the
 * default views and a copy of a view.
 */
package com.ixdaria.cbs.rps.config.receiver;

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
 * Columns and view of the replication receivers: the rows of the RPS_RECEIVER table (the login name a sender
 * signs in with).
 */
public class ReceiverView extends View<ReceiverView, IConstant$Criteria>
{
    public static final String TABLE_SQL = "RPS_RECEIVER";

    /**
     * RestoreSnapshotView and RestoreUserView reuse this spec as their ID column, so a change here
     * changes those lists too.
     */
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.rps.config.receiver.TrafficLimitView.Id", IConstant$DataType.LONG,
        IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(1L, "LOGIN_NAME", "jsp.rps.config.receiver.ReceiverView.LoginName", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, LOGIN_NAME_COLUMN};

    /**
     * The only default view: the hidden ID carries the ascending sort, and the login name is
     * shown.
     */
    public static final ReceiverView RECEIVERS_VIEW = new ReceiverView(-SEQ.next(), "Receivers", null,
        new IConstant$Column(ID_COLUMN, false, true, 0, IConstant$SortOrder.ASCEND),
        new IConstant$Column(LOGIN_NAME_COLUMN, true, false));

    public static final ReceiverView[] DEFAULT_VIEWS = {RECEIVERS_VIEW};

    public ReceiverView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // Each view, including every copy made by newView, gets the default page size,
        // PUBLIC_ACCESS and both flags true.
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, true);
    }

    @Override
    public String getTableName()
    {
        // Same name as TABLE_SQL, the table ListReceivers deletes receivers from.
        return "RPS_RECEIVER";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        return DEFAULT_VIEWS;
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // Only id, name, criteria and columns carry over; the other arguments give way to the
        // constructor's fixed values.
        return new ReceiverView(id, name, criteria, columns);
    }
}
