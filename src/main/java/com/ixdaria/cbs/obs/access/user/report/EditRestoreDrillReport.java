/*
 * Shows one restore drill report to a system user. execute requires a "system" session attribute,
 * lets the base class handle close and help, then fills the bean through EditRestoreReport.load.
 */
package com.ixdaria.cbs.obs.access.user.report;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A signed-in system user's view of one restore drill report (the form EditRestoreDrillReportBean):
 * the report reportID of the backup user uid, loaded as EditRestoreReport loads a restore report.
 */
public class EditRestoreDrillReport extends EditTabs<EditRestoreDrillReport>
{
    public static final ITrigger<EditRestoreDrillReport> CLOSE_ACTION = (action, mapping, form, request, response) -> mapping.findForward("close");

    public static final ITrigger<EditRestoreDrillReport> HELP_ACTION = (action, mapping, form, request, response) -> mapping.findForward("help");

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
        // Passing RESTORE_DRILL means a report stored under any other type, such as a plain
        // restore, leaves reportValid false instead of being shown.
        EditRestoreReport.load(form, request, "RESTORE_DRILL");
        return getActionForward(mapping, "success", request, response);
    }
}
