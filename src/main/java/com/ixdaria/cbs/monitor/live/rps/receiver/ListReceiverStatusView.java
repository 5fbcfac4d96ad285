/*
 * Defines the receiver status table as a derived SQL table with one row per RPS_RECEIVER login.
 * Four correlated subqueries each pick the same newest RPS_REP_LOG entry for that receiver. The
 * list framework loads the table through the view's StringSQL. ShowReceiverStatus then filters the
 * loaded rows by comparing each cell's column spec with STATUS_COLUMN using ==.
 */
package com.ixdaria.cbs.monitor.live.rps.receiver;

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
 * Columns and views of the live receiver status: the replication receivers of this server (the
 * logins of RPS_RECEIVER the senders sign in with), each with the newest entry of the receiving
 * log (RPS_REP_LOG) about it, its status (the entry's type), the backup user, time and message.
 */
public class ListReceiverStatusView extends View<ListReceiverStatusView, IConstant$Criteria>
{
    /**
     * The shared tail of each subquery, including its closing parenthesis: the receiver's log
     * entries newest first by ID, only one kept. Example: entries ID 7 of type A and ID 9 of type
     * B give status B, and the time and message come from entry 9 too.
     */
    private static final String NEWEST = "FROM RPS_REP_LOG L WHERE L.RECEIVER = R.LOGIN_NAME ORDER BY L.ID DESC LIMIT 1)";

    /**
     * COALESCE turns a receiver with no log entry into an empty login, status, time and message
     * rather than NULL. LOG_TIME is divided by 1000, milliseconds to seconds, before SQLite's
     * datetime reads it as Unix time in local time; for example, 90000 becomes 90 seconds past the
     * epoch.
     */
    public static final String TABLE_SQL = "(SELECT R.ID AS ID, R.LOGIN_NAME AS RECEIVER, COALESCE((SELECT L.LOGIN_NAME " + NEWEST + ", '') AS LOGIN_NAME, "
        + "COALESCE((SELECT L.TYPE " + NEWEST + ", '') AS STATUS, COALESCE((SELECT datetime(L.LOG_TIME / 1000, 'unixepoch', 'localtime') " + NEWEST
        + ", '') AS LOG_DATE, COALESCE((SELECT L.MESSAGE " + NEWEST + ", '') AS MESSAGE FROM RPS_RECEIVER R) AS RCV_STATUS";

    /**
     * The column names match the aliases TABLE_SQL gives, from ID to MESSAGE; ID is hidden.
     */
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.cbs.monitor.rps.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec RECEIVER_COLUMN = column(1L, "RECEIVER", "jsp.cbs.monitor.rps.Receiver", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(2L, "LOGIN_NAME", "jsp.cbs.monitor.rps.LoginName", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec STATUS_COLUMN = column(3L, "STATUS", "jsp.cbs.monitor.rps.Type", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec LOG_DATE_COLUMN = column(4L, "LOG_DATE", "jsp.cbs.monitor.rps.Time", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec MESSAGE_COLUMN = column(5L, "MESSAGE", "jsp.cbs.monitor.rps.Message", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, RECEIVER_COLUMN, LOGIN_NAME_COLUMN, STATUS_COLUMN, LOG_DATE_COLUMN,
        MESSAGE_COLUMN};

    public static final ListReceiverStatusView DEFAULT_VIEW = new ListReceiverStatusView(-SEQ.next(), "All", null,
        new IConstant$Column(ID_COLUMN, false, true, 0, IConstant$SortOrder.ASCEND), new IConstant$Column(RECEIVER_COLUMN, true, false),
        new IConstant$Column(LOGIN_NAME_COLUMN, true, false), new IConstant$Column(STATUS_COLUMN, true, false),
        new IConstant$Column(LOG_DATE_COLUMN, true, false), new IConstant$Column(MESSAGE_COLUMN, true, false));

    public ListReceiverStatusView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    @Override
    public String getTableName()
    {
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
        return new View[] {DEFAULT_VIEW};
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // Only the id, name, criteria and columns carry over; the other arguments are dropped in
        // favour of the constructor's fixed page size, access level and flags.
        return new ListReceiverStatusView(id, name, criteria, columns);
    }
}
