/*
 * Validates stored backup data for a signed-in system user and lists the backup users with the
 * result of their last check. execute sends a session without the "system" attribute to the logon
 * page, then runs super.execute, and if that gives no forward, fills the list through loadUsers.
 * START_ACTION runs validate for each chosen user and matching set. validate picks between two
 * store layouts: a file set read through ObxFileBackupEngine, or a cloud index folder read
 * straight from the home. Each check's outcome is written as JSON to the server setting
 * "Validation." plus the login name, which loadUsers reads back on the next load of the list.
 */
package com.ixdaria.cbs.obs.access.user.validation;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.obx.core.backup.file.BackupSetIndex;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.core.backup.file.IndexEntry;
import com.ixdaria.obx.core.backup.file.ObxFileBackupEngine;
import com.ixdaria.obx.cxp.cloud.LocalDestination;
import com.ixdaria.obx.cxp.obs.BackupSet;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

/**
 * A signed-in system user validates the backup data of backup users (the form EditValidationBean):
 * START_ACTION checks, for the users the request parameters "users" name, their backup set
 * backupSetID (none: every set) as its last backup job left it in the user's home: each file the
 * job's index ({@code <set>/index/<job>.json}) lists must be in the data folder of the job that
 * stored it ({@code <set>/blocks/<job>/<path>}) at the indexed size, and with "verifyChecksum" its
 * data must give the indexed CRC32. The last check of each user (time, set, result) is kept in the
 * server's settings ("Validation." + user) and shown in the list.
 */
public class EditValidation extends EditTabs<EditValidation>
{
    public static final String SETTING_PREFIX = "Validation.";

    /**
     * Returns no forward on every path. A missing or empty users parameter stops at once with the
     * NoUser error.
     */
    public static final ITrigger<EditValidation> START_ACTION = (action, mapping, form, request, response) ->
    {
        String[] users = request.getParameterValues(EditValidationBean.USERS_PARAM);
        if ((users == null) || (users.length == 0))
        {
            request.setAttribute("error", "jsp.obs.access.user.validation.NoUser");
            return null;
        }
        // An absent or empty backupSetID makes every set of each user match.
        String setId = request.getParameter("backupSetID");
        // Accepts the checkbox value "on" as well as "true"; any other value, or no parameter,
        // leaves checksums off.
        boolean verifyChecksum = "on".equals(request.getParameter("verifyChecksum")) || "true".equals(request.getParameter("verifyChecksum"));
        DbsManager dm = ObsManager.getDbsManager();
        for (String name : users)
        {
            User user = dm.getUser(name);
            if (user == null)
            {
                // An unknown login name only sets the error and moves on. The known users in the
                // same request are still checked and saved.
                request.setAttribute("error", "jsp.obs.access.user.NoSuchUser");
                continue;
            }
            List<String> problems = new ArrayList<String>();
            // files sums the checked files over all matching sets, and problems gathers the
            // failing paths; both are per user.
            int files = 0;
            for (BackupSet set : dm.getBackupSets(name))
            {
                if ((setId == null) || "".equals(setId) || setId.equals(set.getID()))
                {
                    files += validate(user.getUserHome(), set.getID(), verifyChecksum, problems);
                }
            }
            // For example, 10 files with no failures give "OK (10)", and two failing paths a and b
            // among 10 files give "2 of 10: a, b".
            String result = problems.isEmpty() ? "OK (" + files + ")" : problems.size() + " of " + files + ": " + String.join(", ", problems);
            // Overwrites the user's previous setting, so only the latest check is kept. A null set
            // ID is stored as an empty string.
            dm.setSetting(SETTING_PREFIX + name, new JSONObject().put("Time", System.currentTimeMillis())
                .put("BackupSetID", (setId == null) ? "" : setId).put("VerifyChecksum", verifyChecksum).put("Result", result).toString());
        }
        return null;
    };

    public static final ITrigger<EditValidation> CANCEL_ACTION = (action, mapping, form, request, response) -> mapping.findForward("close");

    public static final ITrigger<EditValidation> HELP_ACTION = (action, mapping, form, request, response) -> null;

    /**
     * Checks the files of the last job of the set in the home; adds each missing or damaged file's
     * path to problems. Answers the number of files checked.
     */
    static int validate(File home, String setId, boolean verifyChecksum, List<String> problems) throws Exception
    {
        // A TOP_FOLDER directory under home/setId marks a file set, which is checked through its
        // engine instead of through the raw index files.
        if (new File(new File(home, setId), ObxFileBackupEngine.TOP_FOLDER).isDirectory())
        {
            return validateFileSet(home, setId, verifyChecksum, problems);
        }
        File indexes = new File(new File(home, setId), CloudFileBackupEngine.INDEX_FOLDER);
        // File.list answers null when the folder is missing or unreadable; that case, or a folder
        // with no index files, counts zero files.
        String[] jobs = indexes.list((d, n) -> n.endsWith(CloudFileBackupEngine.INDEX_SUFFIX));
        if ((jobs == null) || (jobs.length == 0))
        {
            return 0;
        }
        // After sorting, the last entry is the index file name that is greatest in String order,
        // and only that job's index is read.
        Arrays.sort(jobs);
        String json = Files.readString(new File(indexes, jobs[jobs.length - 1]).toPath(), StandardCharsets.UTF_8);
        // This engine is built only to call getDataPath, whose result is resolved against the home
        // to find each file's data.
        CloudFileBackupEngine layout = new CloudFileBackupEngine(null, null, setId, false);
        int n = 0;
        for (ArrayList<IndexEntry> entries : new BackupSetIndex(json).groupBySubIndexFolder().values())
        {
            for (IndexEntry e : entries)
            {
                // Every indexed entry is counted, including those found missing or damaged, so the
                // count is of files checked, not files that passed.
                n++;
                String path = e.getFileInfo().getDestinationFileName();
                File data = new File(home, layout.getDataPath(e.getSubIndexFolder(), path));
                // A missing file, or a length other than the indexed size, is reported once and
                // skips the checksum read.
                if (!data.isFile() || (data.length() != e.getFileInfo().getFileSize()))
                {
                    problems.add(path);
                    continue;
                }
                if (verifyChecksum)
                {
                    CRC32 crc = new CRC32();
                    // Reads the whole file through a CheckedInputStream into a discarding stream
                    // only to feed the CRC32. try-with-resources closes the file.
                    try (InputStream in = new CheckedInputStream(Files.newInputStream(data.toPath()), crc))
                    {
                        in.transferTo(OutputStream.nullOutputStream());
                    }
                    // CRC32.getValue gives the unsigned 32-bit sum in a long; the int cast keeps
                    // its low 32 bits to compare with the indexed value.
                    if ((int) crc.getValue() != e.getFileInfo().getCrc32())
                    {
                        problems.add(path);
                    }
                }
            }
        }
        return n;
    }

    /**
     * The same check of a file set's last job as its client's task engine keeps it (its index in
     * the set's obx folder): each file's data must read back whole, with its size and CRC32.
     */
    private static int validateFileSet(File homeDir, String setId, boolean verifyChecksum, List<String> problems) throws Exception
    {
        // Builds a local destination rooted at the user's home and a FILE-type set named by its
        // ID, with its working folder in the JVM temporary directory, so the engine reads the set
        // from the home.
        LocalDestination home = new LocalDestination();
        home.setID(setId);
        home.setTopDir(homeDir.getPath());
        com.ixdaria.obx.cxp.cloud.BackupSet set = new com.ixdaria.obx.cxp.cloud.BackupSet();
        set.setID(setId);
        set.setName(setId);
        set.setType("FILE");
        set.setWorkingDir(System.getProperty("java.io.tmpdir"));
        ObxFileBackupEngine engine = new ObxFileBackupEngine(set, home);
        // The last element of the job list is taken as the last job. An empty list counts zero
        // files.
        List<String> jobs = engine.listJobs();
        if (jobs.isEmpty())
        {
            return 0;
        }
        int n = 0;
        for (IndexEntry e : engine.listFiles(jobs.get(jobs.size() - 1)).values())
        {
            n++;
            String path = e.getFileInfo().getDestinationFileName();
            CRC32 crc = new CRC32();
            long size;
            try (InputStream in = new CheckedInputStream(engine.openFile(e, path), crc))
            {
                // transferTo returns the number of bytes read, and that count becomes the size
                // compared with the index.
                size = in.transferTo(OutputStream.nullOutputStream());
            }
            catch (IOException | RuntimeException ex)
            {
                // A read failing with an IOException or a RuntimeException sets size to -1. No
                // nonnegative indexed size matches -1, so the path is reported.
                size = -1;
            }
            // Here the size comes from reading the data rather than from the file length. The
            // checksum is compared only when verifyChecksum is set, and a file is reported once
            // even when both checks fail.
            if ((size != e.getFileInfo().getFileSize()) || (verifyChecksum && ((int) crc.getValue() != e.getFileInfo().getCrc32())))
            {
                problems.add(path);
            }
        }
        return n;
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // This check comes before anything super.execute does.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        EditValidationBean bean = (EditValidationBean) form;
        // A non-null forward from super.execute is returned as it is, and the user list is not
        // loaded.
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        try
        {
            // Any failure while loading the users becomes a ServletException.
            loadUsers(bean);
        }
        catch (Exception e)
        {
            throw new ServletException("[EditValidation.execute] Failed to load the backup users", e);
        }
        return getActionForward(mapping, "success", request, response);
    }

    /**
     * The backup users as the rows of the bean's list: their sets (as "ID=name" lines) and last check.
     */
    static void loadUsers(EditValidationBean bean) throws Exception
    {
        DbsManager dm = ObsManager.getDbsManager();
        ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();
        // Builds one row per login name. For each user it reads the user, the client type, the
        // stored last check and the backup sets.
        for (String name : dm.getUserNames())
        {
            User user = dm.getUser(name);
            String clientType = dm.getUserClientType(name);
            String stored = dm.getSetting(SETTING_PREFIX + name);
            // No stored setting means the user has not been checked yet, and the last-check cell
            // then stays empty.
            JSONObject last = (stored == null) ? null : new JSONObject(stored);
            StringBuilder sets = new StringBuilder();
            for (BackupSet set : dm.getBackupSets(name))
            {
                // For example, sets s1 named Docs and s2 named Mail give the lines s1=Docs and
                // s2=Mail, each ending in a newline.
                sets.append(set.getID()).append('=').append(set.getName()).append('\n');
            }
            ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
            for (IConstant$Column c : (ArrayList<IConstant$Column>) ValidationUserView.ALL.getLayout())
            {
                IConstant$ColumnSpec spec = c.getColumnSpec();
                // Cells are matched to ValidationUserView's specs by identity, and a spec not
                // listed here gets an empty string. The checksum cell reads "false" when there is
                // no stored check or its VerifyChecksum is false.
                Object data = (spec == ValidationUserView.idColumn) ? (Object) Long.valueOf(user.getID())
                    : (spec == ValidationUserView.clientTypeColumn) ? ((clientType == null) ? "" : clientType)
                    : (spec == ValidationUserView.loginNameFilterColumn) ? name
                    : (spec == ValidationUserView.ownerAliasColumn) ? user.getAlias()
                    : (spec == ValidationUserView.ownerColumn) ? user.getOwner()
                    : (spec == ValidationUserView.backupSetColumn) ? sets.toString()
                    : (spec == ValidationUserView.verifyChecksumColumn) ? Boolean.toString((last != null) && last.optBoolean("VerifyChecksum"))
                    : (spec == ValidationUserView.lastCheckColumn)
                        ? ((last == null) ? "" : new java.util.Date(last.getLong("Time")) + " " + last.optString("Result")) : "";
                cols.add(new ListTableColumn(c, data));
            }
            // The row key is the user ID parsed as a long, so a non-numeric ID throws
            // NumberFormatException and fails the whole load.
            rows.add(new ListTableRow(cols, Long.parseLong(user.getID()), false, true, false));
        }
        bean.getListUsers().setRows(rows);
    }
}
