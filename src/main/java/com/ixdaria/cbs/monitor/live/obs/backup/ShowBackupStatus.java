/*
 * Serves the status page of one backup user's running backups. After the sign-in check, the
 * inherited tab handling may answer the request first. Otherwise the login name from the request
 * is stored on the form's status bean, and the running backup jobs for that login are read through
 * the database manager and set on the same bean for the success page.
 */
package com.ixdaria.cbs.monitor.live.obs.backup;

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
 * The live backup status of one backup user (the request parameter loginName) for a signed-in
 * system user: each running backup job with its current file, file count and uploaded size.
 * Cancel goes back to the running backups.
 */
public class ShowBackupStatus extends EditTabs<ShowBackupStatus>
{
    /**
     * Redirects (second argument true) rather than forwarding, so the list of running backups is
     * loaded again by its own action.
     */
    public static final ITrigger<ShowBackupStatus> cancelTrigger = (action, mapping, form, request, response) ->
        new ActionForward("/monitor/live/obs/backup/ShowListBackupStatus.do", true);

    public static final ITrigger<ShowBackupStatus> helpTrigger = (action, mapping, form, request, response) -> mapping.findForward("help");

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // This runs before super.execute, so neither a trigger nor the status read runs without a
        // system user in the session.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ActionForward af = super.execute(mapping, form, request, response);
        if (af != null)
        {
            return af;
        }
        String loginName = request.getParameter("loginName");
        ShowUserStatusBean$FullUserStatusBean status = ((ShowBackupStatusBean) form).getFullUserStatusBean();
        // A missing parameter becomes an empty name, so the query below always gets a non-null
        // login.
        status.setLoginName((loginName == null) ? "" : loginName);
        try
        {
            status.setBackupJobs(ObsManager.getDbsManager().getRunningBackupJobs(status.getLoginName()));
        }
        catch (Exception e)
        {
            // execute may throw only ServletException, so any failure of the read is wrapped with
            // its cause.
            throw new ServletException("[ShowBackupStatus.execute] Failed to read the running backups", e);
        }
        return mapping.findForward("success");
    }
}
