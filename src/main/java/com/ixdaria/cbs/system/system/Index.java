package com.ixdaria.cbs.system.system;

import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.StrutsAction;

import org.apache.struts.action.ActionForward;

/**
 * Base of the monitoring dashboard's action (ShowSystemStatus, form IndexBean): the triggers of
 * its buttons. Cancel goes back to the monitoring pages; Help shows the dashboard again (this
 * server has no help pages).
 */
public class Index extends StrutsAction<Index>
{
    /**
     * Redirects to the monitoring pages rather than forwarding.
     */
    public static final ITrigger<Index> CANCEL_TRIGGER = (action, mapping, form, request, response) ->
        new ActionForward("/monitor/obs/Index.do", true);

    /**
     * A null forward is no forward, so the action goes on and builds the dashboard again.
     */
    public static final ITrigger<Index> HELP_TRIGGER = (action, mapping, form, request, response) -> null;
}
