/*
 * Shows one message of the message history to a signed-in system user. After the session check and
 * the EditTabs base step, it reads the MESSAGE row whose ID is the id parameter. It puts that row
 * into the form, which must be a ShowMessageBean, as an IndexBean$MessageBean and forwards to
 * "success".
 */
package com.ixdaria.cbs.monitor.cbs;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of one message of the message history (the request parameter id) for a signed-in
 * system user: its time, type, publishing date, title, link and text ("success"); no such message
 * goes back to the administration logs page.
 */
public class ShowMessage extends EditTabs<ShowMessage>
{
    /**
     * Cancel redirects to the administration logs page, the same target used when no message is
     * found.
     */
    public static final ITrigger<ShowMessage> CANCEL_ACTION = (action, mapping, form, request, response) -> new ActionForward("/monitor/cbs/Index.do", true);

    public static final ITrigger<ShowMessage> HELP_ACTION = (action, mapping, form, request, response) -> null;

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        // A forward from the base class ends the request before any read.
        if (forward != null)
        {
            return forward;
        }
        String id = request.getParameter("id");
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT MSG_TIME, TYPE, PUB_DATE, TITLE, LINK, CONTENT FROM MESSAGE WHERE ID = ?"))
        {
            // The id is bound as a parameter rather than parsed, so no number format error can
            // arise here.
            ps.setString(1, id);
            // getLong turns a NULL MSG_TIME or PUB_DATE into 0 before it is wrapped in a Date.
            try (ResultSet rs = ps.executeQuery())
            {
                if (!rs.next())
                {
                    // An unknown id redirects to the logs page instead of failing.
                    return new ActionForward("/monitor/cbs/Index.do", true);
                }
                ((ShowMessageBean) form).setMessageBean(new IndexBean$MessageBean(new Date(rs.getLong(1)), rs.getString(2), new Date(rs.getLong(3)),
                    rs.getString(4), rs.getString(5), rs.getString(6), ""));
            }
        }
        catch (Exception e)
        {
            // Any failure, including a form that is not a ShowMessageBean, is wrapped with the
            // requested id in its message.
            throw new ServletException("[ShowMessage.execute] Failed to read message " + id, e);
        }
        return getActionForward(mapping, "success", request, response);
    }
}
