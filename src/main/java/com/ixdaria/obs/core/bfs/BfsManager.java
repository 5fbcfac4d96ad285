package com.ixdaria.obs.core.bfs;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.afc.db.bdb.BackupFileCursor;
import com.ixdaria.afc.io.BufferedRandomAccessFile;
import com.ixdaria.obx.core.backup.file.ObxFileBackupEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

/**
 * The server's file index of the backed-up files. Each backup job of a set keeps the files it
 * stored under the user's home as &lt;set ID&gt;/blocks/&lt;job ID&gt;/&lt;path in the set&gt; (a file set's
 * task engine as &lt;set ID&gt;/obx/&lt;job ID&gt;/&lt;path in the set&gt;, beside its index folder); job IDs
 * are their start times (yyyy-MM-dd-HH-mm-ss), so they sort in time order. The set as it stood
 * after a job is every path stored by that job or an earlier one, each in its latest version.
 */
public class BfsManager
{
    public static final String BLOCKS = "blocks";

    /**
     * The files and folders directly under path ("" for the top) of the backup set as it stood after
     * the backup job jobId ("" for the latest job), in name order.
     */
    public BackupFileCursor listFiles(File homeDir, String backupSetId, String jobId, String path)
    {
        // A set ID with a separator, or "." or "..", lists no jobs, so the cursor is empty.
        String[] jobs = isName(backupSetId) ? listJobs(homeDir, backupSetId) : null;
        Map<String, BackupFile> found = new TreeMap<String, BackupFile>();
        if (jobs != null)
        {
            // list() gives no order. Sorting lets later jobs overwrite earlier ones in found, and
            // it relies on yyyy-MM-dd-HH-mm-ss IDs sorting in time order.
            Arrays.sort(jobs);
            // Path "docs" gives a child a.txt the path "docs/a.txt"; path "" gives "a.txt".
            String prefix = (path.isEmpty() || path.endsWith("/")) ? path : path + "/";
            for (String job : jobs)
            {
                // The job jobId itself is included. Breaking here is valid only because the jobs
                // are sorted.
                if (!jobId.isEmpty() && job.compareTo(jobId) > 0)
                {
                    break;
                }
                File dir = getFile(homeDir, backupSetId, job, path);
                // A job that did not store this folder adds nothing. A path that leads out of the
                // job folder gives null.
                File[] children = (dir == null) ? null : dir.listFiles();
                for (int i = 0; children != null && i < children.length; i++)
                {
                    File f = children[i];
                    // Folders count as size 0.
                    long size = f.isDirectory() ? 0 : f.length();
                    // Keyed by name, so a later job's entry replaces an earlier one and the result
                    // comes out in name order.
                    found.put(f.getName(), new BackupFile(f.getName(), prefix + f.getName(), f.isDirectory(), size, size, job,
                        jobId.isEmpty() ? job : jobId, f.lastModified()));
                }
            }
        }
        return new BackupFileCursor(new ArrayList<BackupFile>(found.values()));
    }

    /**
     * Where the backup job jobId keeps the file of this path; null for a path that leads out of it.
     */
    public File getFile(File homeDir, String backupSetId, String jobId, String path)
    {
        if (!isName(backupSetId) || !isName(jobId))
        {
            return null;
        }
        File jobDir = new File(getJobsDir(homeDir, backupSetId), jobId);
        // Backslashes count as separators, so "a\b" means the same file as "a/b".
        File f = new File(jobDir, path.replace('\\', '/'));
        // After normalising, "..\x" leads out of the job folder and gives null; "a/../b" stays
        // inside it.
        return f.toPath().normalize().startsWith(jobDir.toPath().normalize()) ? f : null;
    }

    /**
     * The folder of a set's backup jobs: the file engine's blocks folder, else the task engine's.
     */
    private static File getJobsDir(File homeDir, String backupSetId)
    {
        File blocks = new File(new File(homeDir, backupSetId), BLOCKS);
        // The blocks folder wins whenever it exists; otherwise the task engine's folder is used
        // even if it is missing.
        return blocks.isDirectory() ? blocks : new File(new File(homeDir, backupSetId), ObxFileBackupEngine.TOP_FOLDER);
    }

    /**
     * The IDs of a set's backup jobs (the task engine's index folder is none).
     */
    private static String[] listJobs(File homeDir, String backupSetId)
    {
        // Null when the jobs folder does not exist.
        return getJobsDir(homeDir, backupSetId).list((dir, name) -> !name.equals("index"));
    }

    /**
     * Whether an ID names a folder in its parent: no separator, not "." or "..".
     */
    private static boolean isName(String id)
    {
        // An empty ID passes.
        return !id.contains("/") && !id.contains("\\") && !id.equals(".") && !id.equals("..");
    }

    /**
     * Whether a backup job before jobId stored a file of this path.
     */
    public boolean isStoredBefore(File homeDir, String backupSetId, String jobId, String path)
    {
        // The job order does not matter here, since every job is checked. A bad set ID finds
        // nothing, because getFile gives null for it.
        String[] jobs = listJobs(homeDir, backupSetId);
        for (int i = 0; jobs != null && i < jobs.length; i++)
        {
            // Strictly earlier: jobId itself does not count.
            File f = (jobs[i].compareTo(jobId) < 0) ? getFile(homeDir, backupSetId, jobs[i], path) : null;
            // A folder of this path does not count as a stored file.
            if ((f != null) && f.isFile())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes data as the stored file target of the upload of path: through an entry of the set's
     * buffer, whose file is forced to the disk and closed at the end. Returns the bytes written.
     */
    public long writeFile(File target, String path, byte[] data)
    {
        // A new buffer for each call, so closing it closes only this entry's file.
        BackupSetBuffer buffer = new BackupSetBuffer();
        BackupFileEntry entry = new BackupFileEntry(buffer, target.getName(), path, target.getPath(), new CRC32());
        try
        {
            entry.setFile(new BufferedRandomAccessFile(target, "rw", 16, -1, 20, 0));
            entry.randomAccessFile.write(data, 0, data.length);
            // The checksum covers exactly the bytes written.
            entry.checksum.update(data);
            entry.addBytes(data.length);
        }
        finally
        {
            // In finally, so the file is closed even when the write fails. The entry hands its
            // file to the buffer first, and then closing the buffer forces it to the disk and
            // closes it.
            entry.closeFile(true);
            buffer.close();
        }
        // Whatever addBytes has counted, e.g. 4096 for a 4096-byte array.
        return entry.getTotalBytes();
    }
}
