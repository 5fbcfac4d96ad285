/*
 * Lists every backup user with their backup sets and each set's destinations, and acts on the
 * destinations checked in the page. execute first checks for the system session, then calls the
 * superclass and returns its forward when it gives one, otherwise rebuilding the user list through
 * loadUsers. CANCEL_BACKUP and INITIATE_BACKUP read the checked destinations through checked, so
 * each parameter value must be "loginName/backupSetID/destinationID". Running jobs are matched on
 * their BackupJobRecord values: index 1 is the set, 2 the job and 5 the destination, as the stop
 * log labels them.
 */
package com.ixdaria.cbs.obs.access.user.backupUsers;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.cbs.IConstant$BackupSetType;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.obs.core.dbs.admin.BackupJobRecord;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;
import com.ixdaria.obs.www.Util;
import com.ixdaria.obx.cxp.obs.BackupSet;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A signed-in system user sees the backup users' backup sets and their destinations (the form
 * EditBackupUsersBean): each destination's last backup and whether a job of it runs. The checked
 * destinations (request parameters "destination", each "loginName/backupSetID/destinationID") are
 * acted on: CANCEL_BACKUP asks their running jobs to stop (the client stops a job when it next
 * reads its run-job info); INITIATE_BACKUP is refused: a client reaches the server only while its
 * own job runs, so the server has no way to start one.
 */
public class EditBackupUsers extends EditTabs<EditBackupUsers>
{
    public static final String DESTINATION_PARAM = "destination";

    /**
     * Never starts a job. It sets NoDestination when no well-formed destination is checked and
     * NoClientConnection otherwise, and returns no forward.
     */
    public static final ITrigger<EditBackupUsers> INITIATE_BACKUP = (action, mapping, form, request, response) ->
    {
        ((EditBackupUsersBean) form).setErrorMessage(checked(request).isEmpty() ? "jsp.obs.access.user.backupUsers.NoDestination"
            : "jsp.obs.access.user.backupUsers.NoClientConnection");
        return null;
    };

    public static final ITrigger<EditBackupUsers> CANCEL_BACKUP = (action, mapping, form, request, response) ->
    {
        EditBackupUsersBean bean = (EditBackupUsersBean) form;
        ArrayList<String[]> checked = checked(request);
        if (checked.isEmpty())
        {
            bean.setErrorMessage("jsp.obs.access.user.backupUsers.NoDestination");
            return null;
        }
        DbsManager dm = ObsManager.getDbsManager();
        int stopped = 0;
        // A login name with no user record is skipped, so one unknown name does not stop the other
        // checked destinations from being handled.
        for (String[] d : checked)
        {
            User user = dm.getUser(d[0]);
            if (user == null)
            {
                continue;
            }
            for (BackupJobRecord r : dm.getRunningBackupJobs(user.getLongLoginName()))
            {
                String[] v = r.getValues();
                // A job is stopped only when both its set (v[1]) and its destination (v[5]) match
                // the checked entry and requestStopBackupJob reports success. For example,
                // checking "alice/S1/D2" stops a running job of set S1 on D2 but not one of S1 on
                // D3, and each matching job counts.
                if (d[1].equals(v[1]) && d[2].equals(v[5]) && dm.requestStopBackupJob(user.getLongLoginName(), v[1], v[2]))
                {
                    stopped++;
                    // Each accepted stop is logged as a user change under the user's name and
                    // owner, with the set, job and destination ids and the caller's remote
                    // address.
                    LinkedList<String> log = new LinkedList<String>();
                    log.add("BackupSetID=" + v[1]);
                    log.add("BackupJobID=" + v[2]);
                    log.add("DestinationID=" + v[5]);
                    ObsManager.getSystemLogManager().logAction("StopJob", user.getName(), Util.getRemoteAddr(request), log, user.getOwner(),
                        SystemLog$Type.UserChangeLog);
                }
            }
        }
        // Zero covers every case where nothing was stopped, including checked users that were all
        // unknown and jobs whose stop was refused.
        if (stopped == 0)
        {
            bean.setErrorMessage("jsp.obs.access.user.backupUsers.NoRunningJob");
        }
        return null;
    };

    public static final ITrigger<EditBackupUsers> CLOSE = (action, mapping, form, request, response) -> mapping.findForward("close");

    public static final ITrigger<EditBackupUsers> HELP = (action, mapping, form, request, response) -> null;

    /** The checked destinations as {loginName, backupSetID, destinationID}; malformed values are left out. */
    static ArrayList<String[]> checked(HttpServletRequest request)
    {
        ArrayList<String[]> list = new ArrayList<String[]>();
        String[] values = request.getParameterValues(DESTINATION_PARAM);
        for (String value : (values == null) ? new String[0] : values)
        {
            // The limit -1 keeps trailing empty fields, so "alice/S1/" gives three parts with an
            // empty destination id and is kept. "alice/S1" gives two parts and "a/b/S1/D2" gives
            // four, so both are dropped.
            String[] d = value.split("/", -1);
            if (d.length == 3)
            {
                list.add(d);
            }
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
        // When the superclass returns a forward, that forward is returned as is and the user list
        // is not loaded.
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        try
        {
            ((EditBackupUsersBean) form).setUserList(loadUsers());
        }
        catch (Exception e)
        {
            // setUserList runs only after loadUsers has finished, so on failure the bean is never
            // given a partial list.
            throw new ServletException("[EditBackupUsers.execute] Failed to load the backup users", e);
        }
        return getActionForward(mapping, "success", request, response);
    }

    /**
     * Every backup user with its backup sets, and each set's destinations as its client last reported
     * them: the set's last backup, "Running" while a job of the destination runs, and whether its stop
     * was asked.
     */
    static ArrayList<EditBackupUsersBean$UserBean> loadUsers() throws Exception
    {
        DbsManager dm = ObsManager.getDbsManager();
        ArrayList<EditBackupUsersBean$UserBean> users = new ArrayList<EditBackupUsersBean$UserBean>();
        for (String name : dm.getUserNames())
        {
            User user = dm.getUser(name);
            String clientType = dm.getUserClientType(name);
            EditBackupUsersBean$UserBean u = new EditBackupUsersBean$UserBean(user.getID(), (clientType == null) ? "" : clientType, name,
                (user.getAlias() == null) ? "" : user.getAlias(), 0);
            java.util.List<BackupJobRecord> running = dm.getRunningBackupJobs(user.getLongLoginName());
            for (BackupSet set : dm.getBackupSets(name))
            {
                JSONObject settings = dm.getBackupSetSettings(name, set.getID());
                // A set without settings gets type "", so it has no icon and, lacking a
                // Destination array, no destination rows.
                String type = (settings == null) ? "" : settings.optString("Type");
                EditBackupUsersBean$BackupSetBean s = new EditBackupUsersBean$BackupSetBean(imageOf(type), set.getID(), set.getName(), "", "",
                    new ArrayList<SelectOption>());
                // A start time of zero is shown as empty. Otherwise it is shown with Date.toString
                // in the server's default time zone, and every destination of the set shows this
                // same set-level time.
                String last = (set.getLastBackupStartTime() == 0) ? "" : new Date(set.getLastBackupStartTime()).toString();
                JSONArray dests = (settings == null) ? null : settings.optJSONArray("Destination");
                for (int i = 0; (dests != null) && (i < dests.length()); i++)
                {
                    JSONObject d = dests.getJSONObject(i);
                    String status = "";
                    String pending = "";
                    for (BackupJobRecord r : running)
                    {
                        String[] v = r.getValues();
                        // A destination reads "Running" when any running job carries this set id
                        // at v[1] and this destination id at v[5]. pending becomes "Stop" when
                        // that job's v[6] is "Y", and if several jobs match, the last one scanned
                        // decides pending.
                        if (set.getID().equals(v[1]) && d.optString("ID").equals(v[5]))
                        {
                            status = "Running";
                            pending = "Y".equals(v[6]) ? "Stop" : "";
                        }
                    }
                    s.addDestination(new EditBackupUsersBean$DestinationBean(false, "", d.optString("ID"), d.optString("Name"), last, status,
                        pending, null));
                }
                u.addBackupSet(s);
            }
            users.add(u);
        }
        return users;
    }

    /** The module icon of a set type named as IConstant$BackupSetType names it; "" for another type. */
    static String imageOf(String type)
    {
        // Compares the exact enum constant names, so a type that differs only in case gets no
        // icon.
        for (IConstant$BackupSetType t : IConstant$BackupSetType.values())
        {
            if (t.name().equals(type))
            {
                return t.getOnImageURL();
            }
        }
        return "";
    }
}
