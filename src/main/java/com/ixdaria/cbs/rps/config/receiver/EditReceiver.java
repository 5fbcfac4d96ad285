package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTable;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;


import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the replication receiver's settings for a signed-in system user; here its
 * traffic limits list (ListTrafficLimitBean, loaded by ListTrafficLimit) and the list's buttons:
 * CREATE_TRAFFIC_LIMIT_TRIGGER opens the edit page of a new traffic limit,
 * DELETE_TRAFFIC_LIMIT_TRIGGER removes the limits whose ids the parameter id names, and the list is
 * shown again.
 */
public class EditReceiver extends EditTabs<EditReceiver>
{
    public static final String TRAFFIC_LIMITS = "/rps/config/receiver/EditReceiver.do";

    private static final ListTrafficLimit TRAFFIC_LIMIT_LIST = new ListTrafficLimit();

    public static final ITrigger<EditReceiver> CREATE_TRAFFIC_LIMIT_TRIGGER = (action, mapping, form, request, response) ->
        new ActionForward("/rps/config/receiver/EditTrafficLimit.do", true);

    public static final ITrigger<EditReceiver> DELETE_TRAFFIC_LIMIT_TRIGGER = (action, mapping, form, request, response) ->
    {
        ListTable.deleteRows(request, "DELETE FROM RPS_TRAFFIC_LIMIT WHERE ID = ?");
        return null;
    };

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ActionForward af = super.execute(mapping, form, request, response);
        return (af != null) ? af : TRAFFIC_LIMIT_LIST.execute(mapping, form, request, response);
    }
}
