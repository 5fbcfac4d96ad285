package com.ixdaria.cbs.obs.replicate;

/**
 * Struts action of a traffic limit of the replication sender: the receiver's traffic limit page
 * (EditTrafficLimitBean) on the rows of the REP_TRAFFIC_LIMIT table, going back to the replication
 * settings.
 */
public class EditTrafficLimit extends com.ixdaria.cbs.rps.config.receiver.EditTrafficLimit
{
    @Override
    protected String getTable()
    {
        // Traffic limits of the sender are kept in their own table.
        return "REP_TRAFFIC_LIMIT";
    }

    @Override
    protected String getListPage()
    {
        // After saving, the replication settings page is shown.
        return "/obs/replicate/Index.do";
    }
}
