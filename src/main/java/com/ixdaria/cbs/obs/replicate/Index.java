package com.ixdaria.cbs.obs.replicate;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.www.system.config.EditServerConfigForm;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the replication settings page (IndexBean) for a signed-in system user: the
 * replication part of the server's configuration (SAVE stores it, CANCEL shows the stored one
 * again), and the backup sets it replicates (ListRepBSetBean): CREATE_REP_BSET adds the backup sets
 * the parameters "bset" name (rows of SelectRepBSetBean) and all the backup sets of the users the
 * parameters "user" name (rows of SelectRepUserBean), DELETE_REP_BSET removes the rows the
 * parameters "id" name; and its traffic limits (ListTrafficLimitBean): CREATE_TRAFFIC_LIMIT opens the
 * edit page of a new one, DELETE_TRAFFIC_LIMIT removes the limits the parameters "id" name. The page
 * then shows the settings and the four lists ("success").
 */
public class Index extends EditTabs<Index>
{
    public static final ITrigger<Index> SAVE = (action, mapping, form, request, response) ->
    {
        IndexBean bean = (IndexBean) form;
        EditServerConfigForm config = bean.getConfigForm();
        if (config.isEnableReplication() && "".equals(config.getReplicationHost().trim()))
        {
            bean.setErrorMsg("No replication receiver host");
            bean.setLoadValues(false);
            return null;
        }
        // Returning null lets execute go on, reload the stored settings and show the page.
        config.save(ObsManager.getDbsManager());
        return null;
    };

    /**
     * Changes nothing. loadValues stays true, so execute replaces the form with the stored
     * settings.
     */
    public static final ITrigger<Index> CANCEL = (action, mapping, form, request, response) -> null;

    public static final ITrigger<Index> HELP = (action, mapping, form, request, response) -> mapping.findForward("help");

    public static final ITrigger<Index> CREATE_REP_BSET = (action, mapping, form, request, response) ->
    {
        // An id that is not a number throws NumberFormatException.
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            PreparedStatement set = conn.prepareStatement("INSERT OR IGNORE INTO REP_BSET (LOGIN_NAME, BSET_ID) "
                + "SELECT LOGIN_NAME, ID FROM BACKUP_SET WHERE ROWID = ?");
            PreparedStatement user = conn.prepareStatement("INSERT OR IGNORE INTO REP_BSET (LOGIN_NAME, BSET_ID) SELECT NAME, '' FROM USERS WHERE ID = ?");
            PreparedStatement single = conn.prepareStatement("DELETE FROM REP_BSET WHERE BSET_ID <> '' AND LOGIN_NAME = (SELECT NAME FROM USERS WHERE ID = ?)"))
        {
            for (String id : values(request, "bset"))
            {
                set.setLong(1, Long.parseLong(id));
                set.executeUpdate();
            }
            // all of a user's backup sets stand in for the ones chosen singly
            for (String id : values(request, "user"))
            {
                // The user's whole-user row (empty BSET_ID) goes in first, then that user's single
                // backup set rows are removed.
                user.setLong(1, Long.parseLong(id));
                user.executeUpdate();
                single.setLong(1, Long.parseLong(id));
                single.executeUpdate();
            }
        }
        return null;
    };

    public static final ITrigger<Index> DELETE_REP_BSET = (action, mapping, form, request, response) ->
    {
        ListTable.deleteRows(request, "DELETE FROM REP_BSET WHERE ID = ?");
        return null;
    };

    /**
     * A redirect to the edit page, which opens a new limit.
     */
    public static final ITrigger<Index> CREATE_TRAFFIC_LIMIT = (action, mapping, form, request, response) ->
        new ActionForward("/obs/replicate/EditTrafficLimit.do", true);

    public static final ITrigger<Index> DELETE_TRAFFIC_LIMIT = (action, mapping, form, request, response) ->
    {
        ListTable.deleteRows(request, "DELETE FROM REP_TRAFFIC_LIMIT WHERE ID = ?");
        return null;
    };

    private static String[] values(HttpServletRequest request, String name)
    {
        String[] v = request.getParameterValues(name);
        return (v == null) ? new String[0] : v;
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Without a system user in the session, the system sign-in page is shown.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        IndexBean bean = (IndexBean) form;
        // Reset before the triggers run, so only SAVE can clear loadValues or set an error.
        bean.setErrorMsg("");
        bean.setLoadValues(true);
        // A trigger may read the config form before anything is loaded, so there must always be
        // one.
        if (bean.getConfigForm() == null)
        {
            bean.setConfigForm(new EditServerConfigForm());
        }
        ActionForward af = super.execute(mapping, form, request, response);
        // A trigger's own forward, such as help or the traffic limit page, ends the request here.
        if (af != null)
        {
            return af;
        }
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            if (bean.getLoadValues())
            {
                bean.setConfigForm(EditServerConfigForm.load(ObsManager.getDbsManager()));
            }
            // Each list shows its first page and is stored under its class's simple name.
            ListTableBean[] lists = {new ListRepBSetBean(), new SelectRepBSetBean(), new SelectRepUserBean(), new ListTrafficLimitBean()};
            for (ListTableBean list : lists)
            {
                ListTable.loadPage(conn, list, 1);
                request.setAttribute(list.getClass().getSimpleName(), list);
            }
        }
        catch (Exception e)
        {
            throw new ServletException("[Index.execute] Failed to load the replication settings", e);
        }
        return getActionForward(mapping, "success", request, response);
    }
}
