/*
 * Describes the replication receiver's log to the ListTable framework. TABLE_SQL reads RPS_REP_LOG
 * and formats its millisecond times as local dates, the six column specs name the result columns,
 * and the default view "All" shows them, sorted by the hidden ID descending. ShowRpsReplicationLog
 * gets the views through getViewList, and newView builds others on the same query.
 */
package com.ixdaria.cbs.monitor.rps;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

import java.util.ArrayList;

/**
 * Columns and views of the replication receiver's log: what the senders (by their receiver login) sent to this server, by backup user (the rows of the RPS_REP_LOG table, newest first; their time in millis
 * also shown as a local date and time).
 */
public class RpsReplicationLogView extends View<RpsReplicationLogView, IConstant$Criteria>
{
    /**
     * Integer division by 1000 drops the milliseconds (90500 becomes 90 seconds) before SQLite
     * formats the time in local time. Without a WHERE clause, every RPS_REP_LOG row is included.
     */
    public static final String TABLE_SQL = "(SELECT ID, datetime(LOG_TIME / 1000, 'unixepoch', 'localtime') AS LOG_DATE, RECEIVER, LOGIN_NAME, TYPE, "
        + "MESSAGE FROM RPS_REP_LOG) AS RPS_REP_LOG_VIEW";

    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.cbs.monitor.rps.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec LOG_DATE_COLUMN = column(1L, "LOG_DATE", "jsp.cbs.monitor.rps.Time", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec RECEIVER_COLUMN = column(2L, "RECEIVER", "jsp.cbs.monitor.rps.Receiver", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(3L, "LOGIN_NAME", "jsp.cbs.monitor.rps.LoginName", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec TYPE_COLUMN = column(4L, "TYPE", "jsp.cbs.monitor.rps.Type", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec MESSAGE_COLUMN = column(5L, "MESSAGE", "jsp.cbs.monitor.rps.Message", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, LOG_DATE_COLUMN, RECEIVER_COLUMN, LOGIN_NAME_COLUMN, TYPE_COLUMN, MESSAGE_COLUMN};

    /**
     * The default view is built with null criteria, so nothing is filtered. Its hidden ID column
     * is the one sorted descending.
     */
    public static final RpsReplicationLogView[] defaultViews = {new RpsReplicationLogView(-SEQ.next(), "All", null,
        new IConstant$Column(ID_COLUMN, false, true, 0, IConstant$SortOrder.DESCEND), new IConstant$Column(LOG_DATE_COLUMN, true, false),
        new IConstant$Column(RECEIVER_COLUMN, true, false), new IConstant$Column(LOGIN_NAME_COLUMN, true, false), new IConstant$Column(TYPE_COLUMN, true, false),
        new IConstant$Column(MESSAGE_COLUMN, true, false))};

    public RpsReplicationLogView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // Each view uses TABLE_SQL, DEFAULT_ITEMS_PER_LOG_PAGE and "PUBLIC_ACCESS", whichever
        // columns or criteria it gets.
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_LOG_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    public static ArrayList<RpsReplicationLogView> getViewList()
    {
        return toArrayList(defaultViews);
    }

    @Override
    public String getTableName()
    {
        // This returns the base table, while the rows are selected through the RPS_REP_LOG_VIEW
        // alias.
        return "RPS_REP_LOG";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        return defaultViews;
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // Only the id, name, criteria and columns carry over. The constructor's fixed values
        // replace the remaining arguments.
        return new RpsReplicationLogView(id, name, criteria, columns);
    }
}
