package com.ixdaria.cbs.monitor.live.rps.sender;

import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.Collections;

/**
 * The table of the live replication status: the replicated backup sets and their status, read only.
 */
public class ListReplicationStatusBean extends ListTableBean
{
    /**
     * Found once for the class by reflection and shared by every instance.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ListReplicationStatusBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListReplicationStatusBean()
    {
        // The default view is the only view and also the current one; the last argument is the
        // resource key of the title.
        super(null, null, null, Collections.singletonList(ListReplicationStatusView.DEFAULT_VIEW), ListReplicationStatusView.DEFAULT_VIEW, 1, 1,
            null, EMPTY_CALL_TRIGGER, null, null, 0, 0, "jsp.monitor.live.replication.Title");
    }
}
