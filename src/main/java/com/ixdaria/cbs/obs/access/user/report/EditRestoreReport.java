package com.ixdaria.cbs.obs.access.user.report;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obx.cxp.obs.BackupSet;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionForward;

/**
 * A signed-in system user's view of one restore or granular restore report (the forms
 * EditRestoreReportBean, EditGranularRestoreReportBean): the report reportID of the backup user
 * uid. A report of another type or user, or none, leaves the bean's reportValid false.
 */
public class EditRestoreReport extends EditTabs<EditRestoreReport>
{
    public static final ITrigger<EditRestoreReport> CLOSE_ACTION = (action, mapping, form, request, response) -> mapping.findForward("close");

    public static final ITrigger<EditRestoreReport> HELP_ACTION = (action, mapping, form, request, response) -> mapping.findForward("help");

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
        // EditGranularRestoreReportBean takes GRANULAR_RESTORE reports; every other form takes
        // RESTORE reports, so each page shows only its own type.
        load(form, request, (form instanceof EditGranularRestoreReportBean) ? "GRANULAR_RESTORE" : "RESTORE");
        return getActionForward(mapping, "success", request, response);
    }

    /**
     * Puts the report reportID of the user uid into the bean when it is of the given type: the
     * backup set's name, the job, its start and end time, its status.
     */
    static void load(ActionForm bean, HttpServletRequest request, String type) throws ServletException
    {
        // A missing uid stays null here and is passed on as it is.
        String uid = request.getParameter("uid");
        try
        {
            // A missing or non-numeric reportID throws NumberFormatException, caught below as "no
            // report", so reportValid is never set on that path.
            String[] report = ObsManager.getDbsManager().getJobReport(uid, Long.parseLong(request.getParameter("reportID")));
            // report[0] holds the type. A null report or a type other than the one asked for sets
            // reportValid false and nothing else.
            boolean valid = (report != null) && type.equals(report[0]);
            PropertyUtils.setProperty(bean, "reportValid", valid);
            if (!valid)
            {
                return;
            }
            // The raw set ID is kept as the name when none of the user's backup sets has that ID;
            // if several match, the last one wins.
            String setName = report[1];
            for (BackupSet set : ObsManager.getDbsManager().getBackupSets(uid))
            {
                if (set.getID().equals(report[1]))
                {
                    setName = set.getName();
                }
            }
            // A new formatter on each call, since SimpleDateFormat is not thread-safe. It uses the
            // server's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            PropertyUtils.setProperty(bean, "backupSetName", setName);
            PropertyUtils.setProperty(bean, "destinationName", report[3]);
            PropertyUtils.setProperty(bean, "job", report[2]);
            // report[4] and report[5] are start and end in epoch millis. For example, 0 and 60000
            // in UTC give "1970-01-01 00:00:00 - 1970-01-01 00:01:00".
            PropertyUtils.setProperty(bean, "time", format.format(new Date(Long.parseLong(report[4]))) + " - "
                + format.format(new Date(Long.parseLong(report[5]))));
            PropertyUtils.setProperty(bean, "status", report[6]);
        }
        catch (NumberFormatException e)
        {
            // no report ID: no report
        }
        catch (Exception e)
        {
            // Every failure other than a bad number, bean property errors included, is wrapped
            // with the uid.
            throw new ServletException("[EditRestoreReport.load] Failed to load the report of " + uid, e);
        }
    }
}
