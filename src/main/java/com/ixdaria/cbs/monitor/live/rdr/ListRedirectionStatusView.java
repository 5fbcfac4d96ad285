/*
 * Describes the columns and the single default view of the redirection status table for the list
 * framework. The view carries an empty SQL string, because ShowRedirectionStatus fills the rows by
 * hand. That action looks up each cell value by the id of its column spec, so the specs here and
 * its value array share one order.
 */
package com.ixdaria.cbs.monitor.live.rdr;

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
 * Columns and view of the live redirection status: each backup server of the redirector's list
 * (RDR_BACKUP_SERVER), the address clients are sent to, the number of backup users it lists and
 * its status now. The rows are made by ShowRedirectionStatus, not read by SQL.
 */
public class ListRedirectionStatusView extends View<ListRedirectionStatusView, IConstant$Criteria>
{
    /**
     * Column ids 0 to 5 are positions in the value array ShowRedirectionStatus builds for each
     * server: id, hostname, URL, user count, status, message. Changing an id here moves the value
     * shown in that column.
     */
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.rdr.config.system.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec HOSTNAME_COLUMN = column(1L, "Hostname", "jsp.rdr.config.system.Hostname", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec URL_COLUMN = column(2L, "Url", "jsp.monitor.live.redirection.Url", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec USERS_COLUMN = column(3L, "Users", "jsp.monitor.live.redirection.Users", IConstant$DataType.LONG,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec STATUS_COLUMN = column(4L, "Status", "jsp.monitor.live.redirection.Status", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec MESSAGE_COLUMN = column(5L, "Message", "jsp.cbs.monitor.rps.Message", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, HOSTNAME_COLUMN, URL_COLUMN, USERS_COLUMN, STATUS_COLUMN, MESSAGE_COLUMN};

    /**
     * Lists all six columns. Only the hidden ID column gets a sort order, ascending, which matches
     * the ORDER BY ID the servers are read with.
     */
    public static final ListRedirectionStatusView DEFAULT_VIEW = new ListRedirectionStatusView(-SEQ.next(), "All", null,
        new IConstant$Column(ID_COLUMN, false, true, 0, IConstant$SortOrder.ASCEND), new IConstant$Column(HOSTNAME_COLUMN, true, false),
        new IConstant$Column(URL_COLUMN, true, false), new IConstant$Column(USERS_COLUMN, true, false), new IConstant$Column(STATUS_COLUMN, true, false),
        new IConstant$Column(MESSAGE_COLUMN, true, false));

    public ListRedirectionStatusView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, new StringSQL(""), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    @Override
    public String getTableName()
    {
        // This is the same table ShowRedirectionStatus reads the servers from.
        return "RDR_BACKUP_SERVER";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        return new View[] {DEFAULT_VIEW};
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // Only the id, name, criteria and columns are passed on. The label, page size, access
        // level, flags and dependency criteria given here are dropped, so a derived view takes the
        // constructor's fixed values.
        return new ListRedirectionStatusView(id, name, criteria, columns);
    }
}
