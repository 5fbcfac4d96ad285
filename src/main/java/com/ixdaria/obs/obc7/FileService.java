/*
 * Signs in each request from the two decoded headers, then branches on the operation. The five job
 * operations go to job, which records them through the database manager or the system log. Every
 * other operation first maps its path parameter into the user's home with resolve. Reads and
 * writes hold ACCESS_CONTROL's lock on the file's canonical path until a finally block releases
 * it, so they run one at a time per file. Quota checks recompute the home's size with sizeOf on
 * each call and compare it with the stored BackupQuota. Answers go back as plain text.
 */
package com.ixdaria.obs.obc7;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;
import com.ixdaria.obx.cxp.obs.BackupSet;
import com.ixdaria.restore.AccessControl;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;

/**
 * The server's file service for the clients (/obc7/file/{op}), signed in by the
 * X-RSW-custom-encode-username and -password headers (Base64 of UTF-8): the user's files and folders under the user's
 * home by path ("/" between names): list (a line each: D or F, name, size, modified time,
 * tab-separated; none for a folder not there), file (GET reads, PUT writes), mkdir, move (from, to), delete (a file or an empty
 * folder; true/false); and the records of the user's backup jobs: startBackup, endBackup, progress,
 * backupError, backupAction (backupSetID, destinationID, backupJobID). A write, a backup start and a
 * progress report answer 507 when the user's backup quota (UpdateQuota's BackupQuota) is used up;
 * a path that does not exist 404, a wrong login 401. The per-path access control keeps two requests
 * from working on one file at once (waits 5 s up to 12 times).
 */
public class FileService extends HttpServlet
{
    /**
     * One lock table shared by all requests; its keys are canonical paths, so two spellings of one
     * file share a lock.
     */
    public static final AccessControl ACCESS_CONTROL = new AccessControl(5000L, 12, false);

    /** A custom-encode header's value: the text whose UTF-8 bytes the client sent as Base64. */
    private static String decode(String value)
    {
        return value == null ? null : new String(java.util.Base64.getDecoder().decode(value), java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
        User user;
        try
        {
            user = ObsManager.getUserCacheManager().authenticate(decode(req.getHeader("X-RSW-custom-encode-username")), decode(req.getHeader("X-RSW-custom-encode-password")));
        }
        catch (Exception e)
        {
            resp.sendError(401, e.getMessage());
            return;
        }
        // The leading "/" of the path info is dropped, so /obc7/file/list gives "list"; with no
        // path info op is "".
        String op = req.getPathInfo() == null ? "" : req.getPathInfo().substring(1);
        try
        {
            // Job operations need no path, so they branch off before resolve and its 400.
            if (op.equals("startBackup") || op.equals("endBackup") || op.equals("progress") || op.equals("backupError") || op.equals("backupAction"))
            {
                job(req, resp, user, op);
                return;
            }
            File home = user.getUserHome();
            // move reads its source from "from", all others from "path"; a missing or escaping
            // path answers 400 even for an unknown operation.
            File f = resolve(home, req.getParameter(op.equals("move") ? "from" : "path"));
            if (f == null)
            {
                resp.sendError(400, "Invalid path");
                return;
            }
            String method = req.getMethod();
            if (op.equals("list") && "GET".equals(method))
            {
                list(resp, f);
            }
            else if (op.equals("file") && "GET".equals(method))
            {
                read(resp, f);
            }
            else if (op.equals("file") && "PUT".equals(method))
            {
                write(req, resp, user, f);
            }
            else if (op.equals("mkdir"))
            {
                // The answer is whether the folder exists afterwards, not mkdirs' result, so an
                // existing folder also answers true.
                f.mkdirs();
                text(resp, String.valueOf(f.isDirectory()));
            }
            else if (op.equals("move"))
            {
                File to = resolve(home, req.getParameter("to"));
                // A destination outside the home is also answered 404, with the source's name.
                if (!f.exists() || to == null)
                {
                    resp.sendError(404, "No such path: " + req.getParameter("from"));
                    return;
                }
                // An existing destination answers false without renaming, so move never replaces a
                // file.
                to.getParentFile().mkdirs();
                text(resp, String.valueOf(!to.exists() && f.renameTo(to)));
            }
            else if (op.equals("delete"))
            {
                if (!f.exists())
                {
                    resp.sendError(404, "No such path: " + req.getParameter("path"));
                    return;
                }
                // File.delete removes a folder only when it is empty; a non-empty folder answers
                // false.
                text(resp, String.valueOf(f.delete()));
            }
            else
            {
                resp.sendError(404, "No such operation: " + op);
            }
        }
        catch (Exception e)
        {
            // Failures after sign-in, such as a number parse in job, answer 500 with the
            // exception's message.
            resp.sendError(500, e.getMessage());
        }
    }

    /** The file of path under home; null for a path that leads out of it. */
    private static File resolve(File home, String path)
    {
        if (path == null)
        {
            return null;
        }
        // Backslashes become separators, so "a\b.txt" names home/a/b.txt.
        File f = new File(home, path.replace('\\', '/'));
        // Normalizing both sides removes ".." before the prefix test: "../x" lands beside home and
        // gives null. Path.startsWith compares whole names, so home "u1" does not contain "u10/x".
        return f.toPath().normalize().startsWith(home.toPath().normalize()) ? f : null;
    }

    private static void list(HttpServletResponse resp, File dir) throws IOException
    {
        // listFiles is null for a missing path or a plain file, so both answer an empty body with
        // status 200.
        File[] children = dir.listFiles();
        resp.setContentType("text/plain; charset=UTF-8");
        PrintWriter out = resp.getWriter();
        if (children != null)
        {
            Arrays.sort(children);
            for (File c : children)
            {
                // Folders report size 0; times are milliseconds since the epoch from lastModified.
                out.print((c.isDirectory() ? "D" : "F") + "\t" + c.getName() + "\t" + (c.isDirectory() ? 0 : c.length()) + "\t" + c.lastModified() + "\n");
            }
        }
        out.flush();
    }

    private static void read(HttpServletResponse resp, File f) throws Exception
    {
        if (!f.isFile())
        {
            resp.sendError(404, "No such file: " + f.getName());
            return;
        }
        String key = f.getCanonicalPath();
        ACCESS_CONTROL.lock(key);
        try (InputStream in = Files.newInputStream(f.toPath()); OutputStream out = resp.getOutputStream())
        {
            // The length is taken while the lock is held, so a write through this service cannot
            // change the file during the copy.
            resp.setContentLengthLong(f.length());
            in.transferTo(out);
        }
        finally
        {
            ACCESS_CONTROL.unlock(key);
        }
    }

    /** Takes the content in first, then keeps it only if the user's home stays within the quota. */
    private static void write(HttpServletRequest req, HttpServletResponse resp, User user, File f) throws Exception
    {
        f.getParentFile().mkdirs();
        // The temporary file sits beside the target, inside the home, so sizeOf counts it and the
        // move below stays on one file system.
        File tmp = File.createTempFile(".upload", ".tmp", f.getParentFile());
        String key = f.getCanonicalPath();
        ACCESS_CONTROL.lock(key);
        try
        {
            try (InputStream in = req.getInputStream())
            {
                Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The home's size minus the upload and the file it replaces; e.g. home 900 with a
            // 100-byte upload and an old 50-byte file gives 750, and with quota 800 the check 750
            // + 100 > 800 answers 507, leaving the old file in place.
            long used = sizeOf(user.getUserHome()) - tmp.length() - (f.isFile() ? f.length() : 0);
            if (isOverQuota(user, used + tmp.length()))
            {
                resp.sendError(507, "Backup quota of " + user.getName() + " exceeded");
                return;
            }
            Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            text(resp, String.valueOf(f.length()));
        }
        finally
        {
            // After a successful move the temporary file is gone and this does nothing; after a
            // refusal or failure it removes the upload.
            tmp.delete();
            ACCESS_CONTROL.unlock(key);
        }
    }

    private static void job(HttpServletRequest req, HttpServletResponse resp, User user, String op) throws Exception
    {
        // String.valueOf turns a missing parameter into the text "null", which is then looked up
        // and recorded as is.
        String setId = String.valueOf(req.getParameter("backupSetID"));
        String jobId = String.valueOf(req.getParameter("backupJobID"));
        BackupSet set = user.getBackupSet(setId);
        if (set == null)
        {
            resp.sendError(404, "Backup Set for ID='" + setId + "' not found");
            return;
        }
        DbsManager dm = ObsManager.getDbsManager();
        // Only start and progress are refused over quota; end, error and action reports are still
        // recorded.
        if ((op.equals("startBackup") || op.equals("progress")) && isOverQuota(user, sizeOf(user.getUserHome())))
        {
            resp.sendError(507, "Backup quota of " + user.getName() + " exceeded");
            return;
        }
        // Stays true for start and the two log operations; only end and progress can answer false,
        // which becomes 404.
        boolean done = true;
        if (op.equals("startBackup"))
        {
            dm.addBackupJob(user.getLongLoginName(), setId, jobId, String.valueOf(req.getParameter("destinationID")), System.currentTimeMillis());
        }
        else if (op.equals("endBackup"))
        {
            // A missing or non-numeric size or files parameter throws here and ends as 500.
            done = dm.endBackupJob(user.getLongLoginName(), setId, jobId, System.currentTimeMillis(), Long.parseLong(req.getParameter("size")),
                Integer.parseInt(req.getParameter("files")));
        }
        else if (op.equals("progress"))
        {
            done = dm.updateBackupJobProgress(user.getLongLoginName(), setId, jobId, Long.parseLong(req.getParameter("completed")));
        }
        else
        {
            String what = op.equals("backupError") ? "Backup error" : "Backup action";
            // An error's log line carries the job ID and the client's message; an action's carries
            // only the job ID.
            String msg = op.equals("backupError") ? jobId + ": " + req.getParameter("message") : jobId;
            ObsManager.getSystemLogManager().logAction(what, user.getName(), req.getRemoteAddr(), set.getName(), Collections.singletonList(msg), user.getOwner(),
                op.equals("backupError") ? SystemLog$Type.SystemError : SystemLog$Type.APIServiceInfo);
        }
        if (!done)
        {
            resp.sendError(404, "No running backup job '" + jobId + "'");
            return;
        }
        text(resp, "true");
    }

    private static boolean isOverQuota(User user, long size) throws Exception
    {
        long quota = ObsManager.getDbsManager().getQuota(user.getName(), "BackupQuota");
        // A negative quota means no limit; reaching the quota exactly passes, e.g. quota 1000 and
        // size 1000 gives false.
        return quota >= 0 && size > quota;
    }

    private static long sizeOf(File f)
    {
        File[] children = f.listFiles();
        // listFiles is null for a plain file, so the recursion ends at files and a folder adds up
        // its children's totals.
        long size = f.isFile() ? f.length() : 0;
        for (int i = 0; children != null && i < children.length; i++)
        {
            size += sizeOf(children[i]);
        }
        return size;
    }

    private static void text(HttpServletResponse resp, String s) throws IOException
    {
        resp.setContentType("text/plain; charset=UTF-8");
        resp.getWriter().print(s);
    }
}
