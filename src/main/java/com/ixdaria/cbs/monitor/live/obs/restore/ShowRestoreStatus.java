package com.ixdaria.cbs.monitor.live.obs.restore;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.monitor.live.obs.ShowUserStatusBean$FullUserStatusBean;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The live restore status of one backup user (the request parameter loginName) for a signed-in
 * system user: each running restore, granular restore and restore drill job with its file count
 * and size so far. Cancel goes back to the monitoring pages.
 */
public class ShowRestoreStatus extends EditTabs<ShowRestoreStatus>
{
    /**
     * The true makes this a redirect to the monitoring index; it does not go back to a restore
     * list.
     */
    public static final ITrigger<ShowRestoreStatus> cancelTrigger = (action, mapping, form, request, response) ->
        new ActionForward("/monitor/obs/Index.do", true);

    public static final ITrigger<ShowRestoreStatus> helpTrigger = (action, mapping, form, request, response) -> mapping.findForward("help");

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Without the "system" session attribute the user goes to the logon page before anything
        // from the request is read.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        // A forward from the base class ends the request here, before any job is read.
        ActionForward af = super.execute(mapping, form, request, response);
        if (af != null)
        {
            return af;
        }
        String loginName = request.getParameter("loginName");
        ShowUserStatusBean$FullUserStatusBean status = ((ShowRestoreStatusBean) form).getFullUserStatusBean();
        // A missing loginName becomes "", so getRunningRestoreJobs is never passed null.
        status.setLoginName((loginName == null) ? "" : loginName);
        try
        {
            status.setRestoreJobs(ObsManager.getDbsManager().getRunningRestoreJobs(status.getLoginName()));
        }
        catch (Exception e)
        {
            // Any failure of the read is wrapped in a ServletException, the only checked exception
            // execute declares.
            throw new ServletException("[ShowRestoreStatus.execute] Failed to read the running restores", e);
        }
        return mapping.findForward("success");
    }
}
