package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.sqlite.SQLiteDataSource;

/**
 * Struts action of the replication receiver's settings for a signed-in system user; here its
 * traffic limits list (ListTrafficLimitBean, loaded by ListTrafficLimit) and the list's buttons:
 * CREATE_TRAFFIC_LIMIT_TRIGGER opens the edit page of a new traffic limit,
 * DELETE_TRAFFIC_LIMIT_TRIGGER removes the limits whose ids the parameter id names, and the list is
 * shown again. Also the receiver the session's EditReceiverBean holds (the parameter id, without a
 * trigger, loads that receiver; 0 starts a new one): CREATE_IP_RESTRICTION_TRIGGER opens the edit
 * page of a new IP range, DELETE_IP_RESTRICTION_TRIGGER removes the ranges the parameter id names
 * from the bean, SAVE_RECEIVER_TRIGGER stores the receiver with the parameters loginName and
 * password (an empty one keeps the stored password) and goes to the receivers list.
 */
public class EditReceiver extends EditTabs<EditReceiver>
{
    /**
     * This is this page's own path, where the traffic limit list is shown.
     */
    public static final String TRAFFIC_LIMITS = "/rps/config/receiver/EditReceiver.do";

    /** The versions of a sending backup server; a version 7 server reports its user homes. */
    public enum OBSVERSION
    {
        V6(6), V7(7);

        private final int value;

        OBSVERSION(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * One instance serves every request; it loads the traffic limit list and picks the forward.
     */
    private static final ListTrafficLimit TRAFFIC_LIMIT_LIST = new ListTrafficLimit();

    public static final ITrigger<EditReceiver> CREATE_TRAFFIC_LIMIT_TRIGGER = (action, mapping, form, request, response) ->
        new ActionForward("/rps/config/receiver/EditTrafficLimit.do", true);

    public static final ITrigger<EditReceiver> DELETE_TRAFFIC_LIMIT_TRIGGER = (action, mapping, form, request, response) ->
    {
        ListTable.deleteRows(request, "DELETE FROM RPS_TRAFFIC_LIMIT WHERE ID = ?");
        return null;
    };

    /**
     * IConstant.NEW_ROW_ID as the id tells the edit page to start a new range.
     */
    public static final ITrigger<EditReceiver> CREATE_IP_RESTRICTION_TRIGGER = (action, mapping, form, request, response) ->
        new ActionForward("/rps/config/receiver/EditIPRestriction.do?id=" + IConstant.NEW_ROW_ID, true);

    public static final ITrigger<EditReceiver> DELETE_IP_RESTRICTION_TRIGGER = (action, mapping, form, request, response) ->
    {
        // Ids are compared as text with Long.toString, so "07" does not match 7. Only the session
        // bean changes; RPS_IP_RESTRICTION changes when the receiver is saved.
        String[] ids = request.getParameterValues("id");
        if (ids != null)
        {
            List<String> gone = Arrays.asList(ids);
            receiver(request).getIPRestrictions().removeIf(r -> gone.contains(Long.toString(r.getId())));
        }
        return null;
    };

    public static final ITrigger<EditReceiver> SAVE_RECEIVER_TRIGGER = (action, mapping, form, request, response) ->
    {
        EditReceiverBean b = receiver(request);
        String loginName = request.getParameter("loginName");
        // A missing or blank login name sets an error and returns null, so the page is shown
        // again. Nothing is stored, and the bean keeps its login name.
        if ((loginName == null) || "".equals(loginName.trim()))
        {
            request.setAttribute("receiverError", "No login name");
            return null;
        }
        b.setLoginName(loginName.trim());
        String password = request.getParameter("password");
        // A missing or empty password leaves the bean's own: the stored password for a loaded
        // receiver, '' for a new one.
        if ((password != null) && !"".equals(password))
        {
            b.setPassword(password);
        }
        try
        {
            // save gives a new receiver its generated id.
            b.save();
        }
        catch (SQLException e)
        {
            request.setAttribute("receiverError", "Failed to save the receiver " + loginName + ": " + e.getMessage());
            return null;
        }
        return new ActionForward("/rps/config/receiver/ListReceivers.do", true);
    };

    /** The session's receiver; a new one if there is none. */
    static EditReceiverBean receiver(HttpServletRequest request)
    {
        // The bean lives in the session, so AddReceiver and EditIPRestriction work on the same
        // one.
        EditReceiverBean b = (EditReceiverBean) request.getSession().getAttribute("EditReceiverBean");
        if (b == null)
        {
            b = new EditReceiverBean();
            request.getSession().setAttribute("EditReceiverBean", b);
        }
        return b;
    }

    /** The receiver's IP ranges as a list table: its rows are read from a table of them in memory. */
    static ListIPRestrictionBean ipRestrictions(EditReceiverBean b) throws Exception
    {
        ListIPRestrictionBean list = new ListIPRestrictionBean();
        // Each call makes a new in-memory SQLite database, which is gone once the connection
        // closes.
        SQLiteDataSource memory = new SQLiteDataSource();
        memory.setUrl("jdbc:sqlite::memory:");
        try (Connection conn = memory.getConnection(); Statement st = conn.createStatement())
        {
            // The column names are quoted because "from" and "to" are SQL keywords.
            st.executeUpdate("CREATE TABLE IPRestriction (\"Id\" INTEGER, \"from\" TEXT, \"to\" TEXT)");
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO IPRestriction VALUES (?, ?, ?)"))
            {
                for (EditIPRestrictionBean r : b.getIPRestrictions())
                {
                    ps.setLong(1, r.getId());
                    ps.setString(2, r.getFrom());
                    ps.setString(3, r.getTo());
                    ps.executeUpdate();
                }
            }
            // Only the first page is loaded.
            ListTable.loadPage(conn, list, 1);
        }
        return list;
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        String trigger = ((ListTrafficLimitBean) form).getCallTrigger();
        String id = request.getParameter("id");
        // Only without a trigger does id name a receiver to load; with
        // DELETE_IP_RESTRICTION_TRIGGER the same parameter names ranges. An id with no row loads a
        // new receiver with id 0.
        if (((trigger == null) || "".equals(trigger)) && (id != null))
        {
            try
            {
                request.getSession().setAttribute("EditReceiverBean", EditReceiverBean.load(Long.parseLong(id)));
            }
            catch (SQLException e)
            {
                throw new ServletException("[EditReceiver.execute] Failed to read the receiver", e);
            }
        }
        ActionForward af = super.execute(mapping, form, request, response);
        if (af != null)
        {
            return af;
        }
        try
        {
            // The range list is built after the trigger ran, so deletions already show.
            request.setAttribute("ListIPRestrictionBean", ipRestrictions(receiver(request)));
        }
        catch (Exception e)
        {
            throw new ServletException("[EditReceiver.execute] Failed to list the IP ranges", e);
        }
        // The traffic limit list finishes the request and decides the forward.
        return TRAFFIC_LIMIT_LIST.execute(mapping, form, request, response);
    }
}
