/*
 * Defines the replication status table as a derived SQL table over REP_BSET, with one row per
 * replicated backup set. Its display name comes from a left join to BACKUP_SET, and three
 * correlated subqueries pick the same newest REP_LOG entry. ShowListReplicationStatus loads the
 * table through the list framework and filters it by the STATUS column.
 */
package com.ixdaria.cbs.monitor.live.rps.sender;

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
 * Columns and views of the live replication status: the backup sets this server replicates
 * (REP_BSET; an empty backup set id: all the user's), each with the newest entry of the replication
 * log (REP_LOG) about it, its status (the entry's type), time and message.
 */
public class ListReplicationStatusView extends View<ListReplicationStatusView, IConstant$Criteria>
{
    /**
     * An empty BSET_ID matches every log entry of the login; otherwise only entries of that backup
     * set match, and the highest ID wins. Example: a row with BSET_ID '' and log entries 3 for set
     * X and 5 for set Y takes its status, time and message from entry 5.
     */
    private static final String NEWEST = "FROM REP_LOG L WHERE L.LOGIN_NAME = R.LOGIN_NAME AND (R.BSET_ID = '' OR L.BSET_ID = R.BSET_ID) "
        + "ORDER BY L.ID DESC LIMIT 1)";

    /**
     * The name is 'All' for an empty id, otherwise the backup set's name, or the raw id when the
     * left join finds no set; for example, id 12 with no BACKUP_SET row shows as 12. Missing log
     * entries give '' through COALESCE. LOG_TIME in milliseconds is divided by 1000 for SQLite's
     * unixepoch.
     */
    public static final String TABLE_SQL = "(SELECT R.ID AS ID, R.LOGIN_NAME AS LOGIN_NAME, CASE R.BSET_ID WHEN '' THEN 'All' "
        + "ELSE COALESCE(S.NAME, R.BSET_ID) END AS BSET_NAME, COALESCE((SELECT L.TYPE " + NEWEST + ", '') AS STATUS, "
        + "COALESCE((SELECT datetime(L.LOG_TIME / 1000, 'unixepoch', 'localtime') " + NEWEST + ", '') AS LOG_DATE, "
        + "COALESCE((SELECT L.MESSAGE " + NEWEST + ", '') AS MESSAGE FROM REP_BSET R LEFT JOIN BACKUP_SET S "
        + "ON S.LOGIN_NAME = R.LOGIN_NAME AND S.ID = R.BSET_ID) AS REP_STATUS";

    /**
     * The column names match the aliases of TABLE_SQL; ID stays hidden and gives the default sort,
     * ascending.
     */
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.cbs.monitor.rps.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(1L, "LOGIN_NAME", "jsp.cbs.monitor.rps.LoginName", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec BSET_NAME_COLUMN = column(2L, "BSET_NAME", "jsp.cbs.monitor.rps.BackupSet", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec STATUS_COLUMN = column(3L, "STATUS", "jsp.cbs.monitor.rps.Type", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec LOG_DATE_COLUMN = column(4L, "LOG_DATE", "jsp.cbs.monitor.rps.Time", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec MESSAGE_COLUMN = column(5L, "MESSAGE", "jsp.cbs.monitor.rps.Message", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, LOGIN_NAME_COLUMN, BSET_NAME_COLUMN, STATUS_COLUMN, LOG_DATE_COLUMN,
        MESSAGE_COLUMN};

    public static final ListReplicationStatusView DEFAULT_VIEW = new ListReplicationStatusView(-SEQ.next(), "All", null,
        new IConstant$Column(ID_COLUMN, false, true, 0, IConstant$SortOrder.ASCEND), new IConstant$Column(LOGIN_NAME_COLUMN, true, false),
        new IConstant$Column(BSET_NAME_COLUMN, true, false), new IConstant$Column(STATUS_COLUMN, true, false),
        new IConstant$Column(LOG_DATE_COLUMN, true, false), new IConstant$Column(MESSAGE_COLUMN, true, false));

    public ListReplicationStatusView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    @Override
    public String getTableName()
    {
        return "REP_BSET";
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
        // Only the id, name, criteria and columns carry over, so a derived view gets the
        // constructor's page size, access level and flags.
        return new ListReplicationStatusView(id, name, criteria, columns);
    }
}
