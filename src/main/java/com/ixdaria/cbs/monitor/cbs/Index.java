/*
 * Serves the administration logs page to a signed-in system user. Without the session attribute
 * "system" it forwards to "system-logon". Otherwise it sets the right-hand buttons and lets the
 * EditTabs base handle the request. Unless that returns a forward, it loads one page of the
 * message history into the form's message table and forwards to "success". The form must be an
 * IndexBean, and the message table gets the ListMessageView views before its page is loaded.
 */
package com.ixdaria.cbs.monitor.cbs;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.cbs.help.HelpManager;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the administration logs page of a signed-in system user: its tabs (SNMP log,
 * message history, activities log, audit trails) and the message history, newest first.
 */
public class Index extends EditTabs<Index>
{
    /**
     * Cancel goes back to the monitoring pages.
     */
    public static final ITrigger<Index> CANCEL_ACTION = (action, mapping, form, request, response) -> new ActionForward("/monitor/obs/Index.do", true);

    /**
     * Help does nothing on the server.
     */
    public static final ITrigger<Index> HELP_ACTION = (action, mapping, form, request, response) -> null;

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // The session check comes first, so a request without a signed-in system user never
        // reaches the database.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        IndexBean bean = (IndexBean) form;
        // Only a ShowHelp setting equal to "false", in any letter case, drops the help button; a
        // missing setting keeps it.
        bean.setRightButtons(HelpManager.isShowHelp(request) ? IndexBean.RIGHT_BUTTONS : IndexBean.RIGHT_BUTTONS_NO_HELP);
        ActionForward forward = super.execute(mapping, form, request, response);
        // A forward from the base class ends the request here, so messages are loaded only when it
        // returns null.
        if (forward != null)
        {
            return forward;
        }
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            ListMessageBean messages = bean.getMessageTable();
            messages.setViews(ListMessageView.getViewList());
            // Page numbers below 1 are raised to 1 before loading; for example, a current page of
            // 0 loads page 1.
            ListTable.loadPage(conn, messages, Math.max(messages.getCurrentPage(), 1));
        }
        catch (Exception e)
        {
            throw new ServletException("[Index.execute] Failed to load the messages", e);
        }
        return getActionForward(mapping, "success", request, response);
    }
}
