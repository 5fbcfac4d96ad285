/*
 * Builds a job report as plain text and sends it as an attachment. Access is checked first: a
 * system session skips the check, a session user of the same name needs no password, and anyone
 * else must authenticate as loginName. The mode then picks either the backup job record or the
 * restore job report, whose string fields are formatted line by line. A missing record and most
 * bad input end in the "failure" forward; other exceptions become a ServletException.
 */
package com.ixdaria.cbs.obs.access.user;

import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsException;
import com.ixdaria.obs.core.dbs.admin.BackupJobRecord;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Downloads the report of one job of the backup user loginName (the form DownloadReportBean) as a
 * text file: mode BACKUP the backup job backupJob of the backup set backupSetID (to
 * destinationID), RESTORE or RESTORE_DRILL the restore job restoreJob. A signed-in system user may
 * download any user's report; else the password of loginName, or loginName's own sign-in, is
 * needed. "failure" tells of no access or no such report.
 */
public class DownloadReport extends StrutsAction<DownloadReport>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        DownloadReportBean bean = (DownloadReportBean) form;
        bean.resetError();
        String loginName = bean.getLoginName();
        try
        {
            Object system = request.getSession().getAttribute("system");
            Object user = request.getSession().getAttribute("user");
            bean.setSysUser(system != null);
            if (system == null)
            {
                // A null loginName never equals the session user's name, so that case falls
                // through to authenticate.
                if ((user instanceof User) && ((User) user).getName().equals(loginName))
                {
                    // the user signed in
                }
                else
                {
                    try
                    {
                        ObsManager.getUserCacheManager().authenticate(loginName, bean.getPassword());
                    }
                    catch (DbsException e)
                    {
                        bean.setAccessDenied(true);
                        return getActionForward(mapping, "failure", request, response);
                    }
                }
            }
            // An unknown mode throws IllegalArgumentException and leads to "failure". A null mode
            // makes valueOf throw NullPointerException, which the last catch wraps in a
            // ServletException.
            DownloadReport$Type type = DownloadReport$Type.valueOf(bean.getMode());
            StringBuilder report = new StringBuilder();
            // SimpleDateFormat uses the JVM's default time zone, and a new instance is made per
            // request.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String job;
            if (type == DownloadReport$Type.BACKUP)
            {
                BackupJobRecord record = ObsManager.getDbsManager().getBackupJobRecord(loginName, bean.getBackupSetID(), bean.getBackupJob(),
                    bean.getDestinationID(), "");
                if (record == null)
                {
                    return getActionForward(mapping, "failure", request, response);
                }
                String[] v = record.getValues();
                job = v[2];
                report.append("Backup set: ").append(record.getBackupSetName()).append(" (").append(v[1]).append(")\n");
                report.append("Job: ").append(v[2]).append("\nDestination: ").append(v[5]).append('\n');
                // A field that is not a number throws NumberFormatException. Being an
                // IllegalArgumentException, it ends in "failure" rather than in a
                // ServletException.
                report.append("Start: ").append(format.format(new Date(Long.parseLong(v[3])))).append('\n');
                // The string "0" as an end time prints "-". The restore branch below has no such
                // check.
                report.append("End: ").append("0".equals(v[4]) ? "-" : format.format(new Date(Long.parseLong(v[4])))).append('\n');
                report.append("Files: ").append(v[19]).append('/').append(v[20]).append('\n');
                report.append("Uploaded: ").append(v[21]).append('/').append(v[22]).append(" bytes\n");
            }
            else
            {
                String[] r = ObsManager.getDbsManager().getJobReport(loginName, type.name(), bean.getRestoreJob());
                if (r == null)
                {
                    return getActionForward(mapping, "failure", request, response);
                }
                job = r[2];
                report.append("Backup set: ").append(r[1]).append("\nJob: ").append(r[2]).append("\nDestination: ").append(r[3]).append('\n');
                report.append("Start: ").append(format.format(new Date(Long.parseLong(r[4])))).append('\n');
                // The end time is always parsed and formatted here, so it must be a number.
                report.append("End: ").append(format.format(new Date(Long.parseLong(r[5])))).append('\n');
                report.append("Status: ").append(r[6]).append("\nFiles: ").append(r[7]).append("\nSize: ").append(r[8]).append(" bytes\n");
            }
            response.setContentType("text/plain; charset=UTF-8");
            // The file name is the lower-cased mode, a dash and the job, so mode BACKUP with job
            // 42 gives "backup-42.txt".
            response.setHeader("Content-Disposition", "attachment; filename=\"" + type.name().toLowerCase() + "-" + job + ".txt\"");
            PrintWriter out = response.getWriter();
            out.print(report);
            out.flush();
            // Returning null tells Struts the response has already been written, so no forward
            // follows.
            return null;
        }
        catch (IllegalArgumentException e)
        {
            // no such mode
            return getActionForward(mapping, "failure", request, response);
        }
        catch (Exception e)
        {
            throw new ServletException("[DownloadReport.execute] Failed to download the report of " + loginName, e);
        }
    }
}
