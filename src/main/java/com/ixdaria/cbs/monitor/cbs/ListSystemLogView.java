/*
 * Describes the system log table for the ListTable framework and is the base of the SNMP and admin
 * log views. Each instance keeps the SQL of its own derived table, so a view built by newView
 * reads the same source, while the column specs and default columns are shared. LOG_TIME stays a
 * hidden timestamp column for the day filter of ShowSystemLog; the readable LOG_DATE is computed
 * in SQL.
 */
package com.ixdaria.cbs.monitor.cbs;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$Format;
import com.ixdaria.atl.jsp.IConstant$LogicalComparator;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.LabelInfo;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

import java.util.ArrayList;

/**
 * Columns and views of the system log (activities log): the rows of the SYSTEM_LOG table, newest
 * first, their time (millis) also shown as a local date and time.
 */
public class ListSystemLogView extends View<ListSystemLogView, IConstant$Criteria>
{
    /**
     * Shared by the SNMP and admin log tables, so each of their sources must supply these columns.
     * LOG_TIME in milliseconds is divided by 1000 into the seconds SQLite's datetime expects,
     * giving the local date-time text LOG_DATE.
     */
    public static final String COLUMNS = "ID, LOG_TIME, datetime(LOG_TIME / 1000, 'unixepoch', 'localtime') AS LOG_DATE, TYPE, LOGIN_NAME, HOST, MESSAGE";

    public static final String TABLE_SQL = "(SELECT " + COLUMNS + " FROM SYSTEM_LOG) AS SYS_LOG";

    /**
     * Both sort orders are offered on LOG_TIME.
     */
    private static final IConstant$SortOrder[] SORTS = {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND};

    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.system.log.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    /**
     * Spelled out in full to give a TIMESTAMP type, both sort orders, BETWEEN as the only
     * comparator and its label. ShowSystemLog builds its one-day criteria on this column.
     */
    public static final IConstant$ColumnSpec LOG_TIME_COLUMN = new IConstant$ColumnSpec(1L, "LOG_TIME", "jsp.system.log.Time",
        IConstant$DataType.TIMESTAMP, SORTS, IConstant$Format.PLAIN, IConstant$UIComponent.HIDDEN,
        new IConstant$LogicalComparator[] {IConstant$LogicalComparator.BETWEEN}, null, null, new LabelInfo("jsp.system.log.Time", null));

    /**
     * Shares its label with LOG_TIME; this text column is the time that is shown.
     */
    public static final IConstant$ColumnSpec LOG_DATE_COLUMN = column(2L, "LOG_DATE", "jsp.system.log.Time", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec TYPE_COLUMN = column(3L, "TYPE", "jsp.system.log.Type", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(4L, "LOGIN_NAME", "jsp.system.log.LoginName", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec HOST_COLUMN = column(5L, "HOST", "jsp.system.log.Host", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec MESSAGE_COLUMN = column(6L, "MESSAGE", "jsp.system.log.Message", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, LOG_TIME_COLUMN, LOG_DATE_COLUMN, TYPE_COLUMN, LOGIN_NAME_COLUMN,
        HOST_COLUMN, MESSAGE_COLUMN};

    /**
     * The one default view, over SYSTEM_LOG and without criteria.
     */
    public static final ListSystemLogView[] VIEWS = {new ListSystemLogView(-SEQ.next(), "All", TABLE_SQL, null)};

    private final String tableSQL;

    public ListSystemLogView(long id, String name, String tableSQL, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // An empty columns argument, as in every VIEWS entry here and in the subclasses, means the
        // default columns, built afresh for each view.
        super(id, name, new StringSQL(tableSQL), DEFAULT_ITEMS_PER_LOG_PAGE, criteria, (columns.length == 0) ? defaultColumns() : columns,
            "PUBLIC_ACCESS", true, false);
        // Kept so that newView stays on the same table. For example, the date view of ShowSnmpLog
        // is a ListSystemLogView over the SNMP_LOG SQL, and its copies keep reading SNMP_LOG.
        this.tableSQL = tableSQL;
    }

    /**
     * The shown columns, newest entry first.
     */
    static IConstant$Column[] defaultColumns()
    {
        // ID carries the only sort, position 0 descending, so the highest ID comes first; LOG_TIME
        // is not among these columns.
        return new IConstant$Column[] {new IConstant$Column(ID_COLUMN, false, true, 0, IConstant$SortOrder.DESCEND),
            new IConstant$Column(LOG_DATE_COLUMN, true, false), new IConstant$Column(TYPE_COLUMN, true, false),
            new IConstant$Column(LOGIN_NAME_COLUMN, true, false), new IConstant$Column(HOST_COLUMN, true, false),
            new IConstant$Column(MESSAGE_COLUMN, true, false)};
    }

    public static ArrayList<ListSystemLogView> getViewList()
    {
        // Returns only the base views; the SNMP and admin logs have their own lists.
        return toArrayList(VIEWS);
    }

    @Override
    public String getTableName()
    {
        // Admin log views inherit SYSTEM_LOG from here, while ListSnmpLogView returns SNMP_LOG.
        return "SYSTEM_LOG";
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
        // Uses the stored tableSQL rather than TABLE_SQL, so the new view reads the table of the
        // view it came from.
        return new ListSystemLogView(id, name, tableSQL, criteria, columns);
    }
}
