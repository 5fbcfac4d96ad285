/*
 * Reuses the replication receiver's traffic-limit view on the sender side. The receiver's table
 * SQL is rewritten to read REP_TRAFFIC_LIMIT, its column specs are returned unchanged, and the
 * default view takes the receiver view's column layout. newView builds further views over the same
 * SQL.
 */
package com.ixdaria.cbs.obs.replicate;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * Columns and view of the replication sender's traffic limits: the rows of the REP_TRAFFIC_LIMIT
 * table, shown as the receiver's (rps.config.receiver.TrafficLimitView) are.
 */
public class TrafficLimitView extends View<TrafficLimitView, IConstant$Criteria>
{
    private static final com.ixdaria.cbs.rps.config.receiver.TrafficLimitView RPS = com.ixdaria.cbs.rps.config.receiver.TrafficLimitView.TRAFFIC_LIMIT_VIEW;

    /**
     * Every occurrence of RPS_TRAFFIC_LIMIT in the receiver's SQL is replaced, so a change to that
     * SQL carries over here. The value is computed during class initialization, so it must stay
     * declared above DEFAULT_VIEW, whose constructor reads it; declared below, it would still be
     * null there.
     */
    public static final String TABLE_SQL = com.ixdaria.cbs.rps.config.receiver.TrafficLimitView.TABLE_SQL.replace("RPS_TRAFFIC_LIMIT", "REP_TRAFFIC_LIMIT");

    public static final TrafficLimitView DEFAULT_VIEW = new TrafficLimitView(-SEQ.next(), "Traffic Limit", null,
        RPS.getLayout().toArray(new IConstant$Column[0]));

    public static final TrafficLimitView[] DEFAULT_VIEWS = {DEFAULT_VIEW};

    public TrafficLimitView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, true);
    }

    @Override
    public String getTableName()
    {
        return "REP_TRAFFIC_LIMIT";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return com.ixdaria.cbs.rps.config.receiver.TrafficLimitView.COLUMN_SPECS;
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
        return new TrafficLimitView(id, name, criteria, columns);
    }
}
