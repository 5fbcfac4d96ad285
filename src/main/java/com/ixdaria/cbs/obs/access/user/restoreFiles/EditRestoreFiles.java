package com.ixdaria.cbs.obs.access.user.restoreFiles;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.afc.db.bdb.BackupFileCursor;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.obs.access.user.backupSet.restore.RestoreFrom;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.bfs.BfsManager;
import com.ixdaria.obs.core.cxp.User;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A signed-in system user restores files of a backup user's backup set to the own computer (the
 * form EditRestoreFilesBean, posted from the file viewer and the index list): RESTORE_ACTION
 * answers a zip archive of the files and folders the parameters "path" name (as the viewer lists
 * them) in the set "backupSetID" of the user "uid", as the set stood after the backup job
 * "backupJob" ("" for the latest), each file in the version that job holds; CANCEL_ACTION returns
 * to the user. One of the restoring tabs (RestoreFrom).
 */
public class EditRestoreFiles extends RestoreFrom
{
    public static final ITrigger<RestoreFrom> RESTORE_ACTION = (action, mapping, form, request, response) ->
    {
        // A missing uid is looked up as "".
        User user = ObsManager.getDbsManager().getUser(value(request, "uid"));
        String[] paths = request.getParameterValues("path");
        // With no user or no path chosen, an error attribute and a null forward leave execute to
        // show the page again, since nothing has been written.
        if ((user == null) || (paths == null))
        {
            request.setAttribute("error", "jsp.obs.access.user.restoreFiles.NothingChosen");
            return null;
        }
        String set = value(request, "backupSetID");
        // Headers must be set before the zip stream writes, because the first bytes commit the
        // response.
        response.setContentType("application/zip");
        // The file name is the set ID, URL-encoded; for example, set "My Set" gives "My+Set.zip".
        response.setHeader("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(set, StandardCharsets.UTF_8) + ".zip\"");
        try (ZipOutputStream zip = new ZipOutputStream(response.getOutputStream()))
        {
            for (String path : paths)
            {
                // Each path is found by listing its parent folder filtered to that path alone;
                // "/docs/a.txt" lists "/docs", and a path with no slash lists folder "".
                int slash = path.lastIndexOf('/');
                // A missing backupJob is passed as "", the latest state of the set.
                add(zip, user.getUserHome(), set, value(request, "backupJob"), (slash < 0) ? "" : path.substring(0, slash), Arrays.asList(path));
            }
        }
        return null;
    };

    public static final ITrigger<RestoreFrom> CANCEL_ACTION = (action, mapping, form, request, response) ->
        new ActionForward("/obs/access/user/EditUser.do?uid=" + URLEncoder.encode(value(request, "uid"), StandardCharsets.UTF_8), true);

    public static final ITrigger<RestoreFrom> HELP_ACTION = (action, mapping, form, request, response) -> null;

    /**
     * Adds the entries of the folder that chosen names (all of them for null), folders with all they
     * hold.
     */
    private static void add(ZipOutputStream zip, File home, String set, String job, String folder, List<String> chosen) throws IOException
    {
        BfsManager bfs = ObsManager.getBfsManager();
        BackupFileCursor cursor = bfs.listFiles(home, set, job, folder);
        try
        {
            for (Iterator<BackupFile> i = cursor.iterator(); i.hasNext();)
            {
                BackupFile f = i.next();
                // chosen is null only when recursing into a folder, so everything inside a chosen
                // folder is taken.
                if ((chosen != null) && !chosen.contains(f.getFullPath()))
                {
                    continue;
                }
                // Leading slashes are stripped so entries are relative: "/docs/a.txt" becomes
                // "docs/a.txt".
                String name = f.getFullPath().replaceFirst("^/+", "");
                if (f.isDir())
                {
                    // A folder entry ends in "/" and is written before its contents.
                    zip.putNextEntry(new ZipEntry(name + "/"));
                    zip.closeEntry();
                    add(zip, home, set, job, f.getFullPath(), null);
                }
                else
                {
                    ZipEntry entry = new ZipEntry(name);
                    entry.setTime(f.getLastModified());
                    zip.putNextEntry(entry);
                    // Each file is read from the job recorded on the file itself
                    // (f.getBackupJob()), which can differ from the job asked for.
                    Files.copy(bfs.getFile(home, set, f.getBackupJob(), f.getFullPath()).toPath(), zip);
                    zip.closeEntry();
                }
            }
        }
        finally
        {
            // Closed even when writing to the zip fails.
            cursor.close();
        }
    }

    private static String value(HttpServletRequest request, String name)
    {
        String v = request.getParameter(name);
        return (v == null) ? "" : v;
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        // Once the zip has been streamed the response is committed, so no page is forwarded to.
        if ((forward != null) || response.isCommitted())
        {
            return forward;
        }
        return getActionForward(mapping, "success", request, response);
    }
}
