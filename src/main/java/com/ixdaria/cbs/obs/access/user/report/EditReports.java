/*
 * Loads every report list of one backup user for a system user. execute checks the "system"
 * session attribute, confirms the uid parameter names a user, narrows each of the five lists to
 * that uid and loads them over one connection. It then looks up the backup job record behind each
 * row of the backup list. Those records, keyed by row ID, go into the bean along with their order
 * and the page shown.
 */
package com.ixdaria.cbs.obs.access.user.report;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.atl.jsp.View;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.admin.BackupJobRecord;
import com.ixdaria.obs.core.dbs.admin.BackupReportRecord;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A signed-in system user's report page of the backup user uid (the form EditReportsBean): the
 * backup, restore, granular restore, restore drill and utilities reports, each list at its page
 * (parameter page, counted from 1, for the selected tab). "failure" names no such user.
 */
public class EditReports extends EditTabs<EditReports>
{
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
        EditReportsBean bean = (EditReportsBean) form;
        String uid = request.getParameter("uid");
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            // A missing or unknown uid puts the error text into the request and uses the "failure"
            // forward instead of loading anything.
            if ((uid == null) || (ObsManager.getDbsManager().getUser(uid) == null))
            {
                request.setAttribute("error", "There is no such backup user");
                return getActionForward(mapping, "failure", request, response);
            }
            request.setAttribute("uid", uid);
            int page = 1;
            try
            {
                // Integer.parseInt(null) also throws NumberFormatException, so a missing page,
                // like a non-numeric one, stays 1. A value of "0" is raised to 1.
                page = Math.max(1, Integer.parseInt(request.getParameter("page")));
            }
            catch (NumberFormatException e)
            {
                // no page asked for: the first
            }
            // Index i is compared with getSelectedTab below, so tab i is paired with this array's
            // i-th list: 0 backup, 1 restore, 2 restore drill, 3 utilities, 4 granular restore.
            ListTableBean[] lists = {bean.getListBackupReports(), bean.getListRestoreReports(), bean.getListRestoreDrillReports(),
                bean.getListUtilitiesReports(), bean.getListGranularRestoreReports()};
            for (int i = 0; i < lists.length; i++)
            {
                ListTableBean list = lists[i];
                View<?, ?> view = list.getCurrentView();
                // Each view is narrowed by its own class's forUser. Any view that is neither a
                // BackupReportView nor a UtilitiesReportView goes through RestoreReportView.
                list.setCurrentView((view instanceof BackupReportView) ? ((BackupReportView) view).forUser(uid)
                    : (view instanceof UtilitiesReportView) ? ((UtilitiesReportView) view).forUser(uid) : ((RestoreReportView) view).forUser(uid));
                // Only the selected tab's list gets the requested page. For example, selected tab
                // 2 with page=3 loads the restore drill list at page 3 and the other four lists at
                // page 1.
                ListTable.loadPage(conn, list, (i == bean.getSelectedTab()) ? page : 1);
            }
            ArrayList<String> keys = new ArrayList<String>();
            HashMap<String, BackupReportRecord> records = new HashMap<String, BackupReportRecord>();
            for (ListTableRow row : bean.getListBackupReports().getRows())
            {
                // the row's backup set, job and destination ID
                BackupJobRecord job = ObsManager.getDbsManager().getBackupJobRecord(uid, String.valueOf(row.getCols().get(1).getData()),
                    String.valueOf(row.getCols().get(2).getData()), String.valueOf(row.getCols().get(3).getData()), "");
                // Rows with no job record are left out of both the keys and the map, so keys holds
                // only the matched rows' IDs, in row order.
                if (job != null)
                {
                    keys.add(Long.toString(row.getId()));
                    records.put(Long.toString(row.getId()), new BackupReportRecord(job.getValues(), job.getBackupSetName()));
                }
            }
            bean.setBkpRptKeyList(keys);
            bean.setBkpRptRecMap(records);
            // The backup list's current page is read after loading, so it reflects the page
            // actually loaded.
            bean.setBkpRptPrevPage(bean.getListBackupReports().getCurrentPage());
            return getActionForward(mapping, "success", request, response);
        }
        catch (Exception e)
        {
            throw new ServletException("[EditReports.execute] Failed to load the reports of " + uid, e);
        }
    }
}
