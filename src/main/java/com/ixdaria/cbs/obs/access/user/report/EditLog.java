/*
 * Shows one backup user's server log to a system user. execute requires a "system" session
 * attribute and lets the base class handle close and help. It then points the bean's log list at
 * the default log view, limited to the bean's userID, and loads the requested page.
 */
package com.ixdaria.cbs.obs.access.user.report;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A signed-in system user's view of the log of the backup user userID (the form EditLogBean): the
 * user's server log entries, the latest first, at the page parameter page (counted from 1).
 */
public class EditLog extends EditTabs<EditLog>
{
    /**
     * Both triggers take their forward straight from the mapping, and execute passes it back
     * unchanged.
     */
    public static final ITrigger<EditLog> CLOSE_ACTION = (action, mapping, form, request, response) -> mapping.findForward("close");

    public static final ITrigger<EditLog> HELP_ACTION = (action, mapping, form, request, response) -> mapping.findForward("help");

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        EditLogBean bean = (EditLogBean) form;
        ListLogsBean logs = bean.getListLogs();
        // The view is set before loading so the query reads only this user's rows.
        logs.setCurrentView(ListLogsView.DEFAULT_VIEW.forUser(bean.getUserID()));
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            // A missing page gives 1, and values below 1 are clamped, so "0" or "-2" load page 1.
            // A non-numeric value throws and ends in the ServletException below.
            int page = (request.getParameter("page") == null) ? 1 : Math.max(1, Integer.parseInt(request.getParameter("page")));
            ListTable.loadPage(conn, logs, page);
        }
        catch (Exception e)
        {
            throw new ServletException("[EditLog.execute] Failed to load the log of " + bean.getUserID(), e);
        }
        return getActionForward(mapping, "success", request, response);
    }
}
