/*
 * Describes the traffic limits list: it reads RPS_TRAFFIC_LIMIT through a subquery that turns the
 * six window fields into two display strings, and the specs find the subquery's columns by name.
 * The specs' column names must match the aliases in TABLE_SQL, and getTableName names the stored
 * table, not the subquery.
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

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Columns and view of the replication receiver's traffic limits: the rows of the RPS_TRAFFIC_LIMIT
 * table, each a weekly window (day of week, hour, minute; "Always" for all the time) and its maximum
 * transfer rate with the rate's unit.
 */
public class TrafficLimitView extends View<TrafficLimitView, IConstant$Criteria>
{
    /**
     * With ALWAYS Y, From shows Always and To is empty; any other value formats day and time, so
     * day 1, hour 9, minute 5 gives 1 09:05. The day shows as its stored number. printf is an
     * SQLite function.
     */
    public static final String TABLE_SQL = "(SELECT ID, NAME, CASE ALWAYS WHEN 'Y' THEN 'Always' "
        + "ELSE printf('%d %02d:%02d', FROM_DAY, FROM_HOUR, FROM_MIN) END AS FROM_TIME, "
        + "CASE ALWAYS WHEN 'Y' THEN '' ELSE printf('%d %02d:%02d', TO_DAY, TO_HOUR, TO_MIN) END AS TO_TIME, MAX_RATE, RATE_UNIT "
        + "FROM RPS_TRAFFIC_LIMIT) AS TRAFFIC_LIMIT";

    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.rps.config.receiver.TrafficLimitView.Id", IConstant$DataType.LONG,
        IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec NAME_COLUMN = column(1L, "NAME", "jsp.rps.config.receiver.TrafficLimitView.Name", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    /**
     * FROM_TIME and TO_TIME are the subquery's aliases, not columns of the table.
     */
    public static final IConstant$ColumnSpec FROM_COLUMN = column(2L, "FROM_TIME", "jsp.rps.config.receiver.TrafficLimitView.From",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec TO_COLUMN = column(3L, "TO_TIME", "jsp.rps.config.receiver.TrafficLimitView.To", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec RATE_COLUMN = column(4L, "MAX_RATE", "jsp.rps.config.receiver.TrafficLimitView.MaxTransferRate",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    /**
     * The unit shows as the number EditTrafficLimit stores.
     */
    public static final IConstant$ColumnSpec UNIT_COLUMN = column(5L, "RATE_UNIT", "jsp.rps.config.receiver.TrafficLimitView.Unit",
        IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, NAME_COLUMN, FROM_COLUMN, TO_COLUMN, RATE_COLUMN, UNIT_COLUMN};

    /**
     * The one default view: the hidden ID with the ascending sort, then the five shown columns in
     * COLUMN_SPECS order.
     */
    public static final TrafficLimitView TRAFFIC_LIMIT_VIEW = new TrafficLimitView(-SEQ.next(), "Traffic Limit", null,
        new IConstant$Column(ID_COLUMN, false, true, 0, IConstant$SortOrder.ASCEND), new IConstant$Column(NAME_COLUMN, true, false),
        new IConstant$Column(FROM_COLUMN, true, false), new IConstant$Column(TO_COLUMN, true, false), new IConstant$Column(RATE_COLUMN, true, false),
        new IConstant$Column(UNIT_COLUMN, true, false));

    public static final TrafficLimitView[] DEFAULT_VIEWS = {TRAFFIC_LIMIT_VIEW};

    public TrafficLimitView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, true);
    }

    /**
     * The views of the traffic limits list.
     */
    public static ArrayList<TrafficLimitView> loadViews(Connection con)
    {
        // Built from DEFAULT_VIEWS alone.
        return toArrayList(DEFAULT_VIEWS);
    }

    @Override
    public String getTableName()
    {
        // The stored table EditTrafficLimit writes, not the aliased subquery TABLE_SQL reads
        // through.
        return "RPS_TRAFFIC_LIMIT";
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
        // Copies keep only id, name, criteria and columns; page size, access and flags come from
        // the constructor.
        return new TrafficLimitView(id, name, criteria, columns);
    }
}
