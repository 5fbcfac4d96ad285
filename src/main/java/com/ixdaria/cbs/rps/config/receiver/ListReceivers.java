package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the replication receivers list (ListReceiversBean, the rows of RPS_RECEIVER) for
 * a signed-in system user: CREATE_ROW_TRIGGER opens the edit page of a new receiver,
 * DELETE_ROW_TRIGGER removes the receivers (and their IP ranges) whose ids the parameter id names.
 * The page then shows the list ("success").
 */
public class ListReceivers extends EditTabs<ListReceivers>
{
    public static final ITrigger<ListReceivers> CREATE_ROW_TRIGGER = (action, mapping, form, request, response) ->
        new ActionForward("/rps/config/receiver/EditReceiver.do?id=0", true);

    public static final ITrigger<ListReceivers> DELETE_ROW_TRIGGER = (action, mapping, form, request, response) ->
    {
        ListTable.deleteRows(request, "DELETE FROM RPS_IP_RESTRICTION WHERE RECEIVER_ID = ?");
        ListTable.deleteRows(request, "DELETE FROM RPS_RECEIVER WHERE ID = ?");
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
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            ListTable.loadPage(conn, (ListTableBean) form, 1);
        }
        catch (Exception e)
        {
            throw new ServletException("[ListReceivers.execute] Failed to load the receivers", e);
        }
        return getActionForward(mapping, "success", request, response);
    }
}
