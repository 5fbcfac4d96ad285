package com.ixdaria.cbs.rdr.config;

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
 * Struts action of the redirector's backup servers list (ListBackupServersBean, the rows of the
 * RDR_BACKUP_SERVER table) for a signed-in system user: createTrigger opens the edit page of a new
 * backup server, deleteTrigger removes the servers whose ids the parameter id names. The page then
 * shows the list ("success").
 */
public class Index extends EditTabs<Index>
{
    public static final ITrigger<Index> createTrigger = (action, mapping, form, request, response) ->
        new ActionForward("/rdr/config/system/EditBackupServer.do", true);

    public static final ITrigger<Index> deleteTrigger = (action, mapping, form, request, response) ->
    {
        ListTable.deleteRows(request, "DELETE FROM RDR_BACKUP_SERVER WHERE ID = ?");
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
            throw new ServletException("[Index.execute] Failed to load the backup servers", e);
        }
        return getActionForward(mapping, "success", request, response);
    }
}
