package com.ixdaria.cbs.monitor.live.rps.receiver;

import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.Collections;

/**
 * The table of the live receiver status: the replication receivers and their status, read only.
 */
public class ListReceiverStatusBean extends ListTableBean
{
    /**
     * Found once for the class by reflection and shared by every instance.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(ListReceiverStatusBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListReceiverStatusBean()
    {
        // The default view is the only view and also the current one; the last argument is the
        // resource key of the title.
        super(null, null, null, Collections.singletonList(ListReceiverStatusView.DEFAULT_VIEW), ListReceiverStatusView.DEFAULT_VIEW, 1, 1, null,
            EMPTY_CALL_TRIGGER, null, null, 0, 0, "jsp.monitor.live.receiver.Title");
    }
}
