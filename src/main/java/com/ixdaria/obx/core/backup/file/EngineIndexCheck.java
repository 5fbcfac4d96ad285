package com.ixdaria.obx.core.backup.file;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.LocalDestination;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.EventMulticaster;
import com.ixdaria.restore.FileType;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

/**
 * The integrity check of a set whose backups keep the file engines' index (a file set: the
 * task-engine index, through ObxFileBackupEngine; the others: the file engine's JSON index of each
 * job): the check reads it as a CloudIndex made for the run in a temporary folder, each version
 * stored (its storing job, path, size, CRC32) a record of the job that replaced it ("Current":
 * none did), as the retention does; a record's data is read through the engine, and the versions
 * whose records the check removed leave the engine's index and the destination when the result is
 * saved.
 */
public class EngineIndexCheck
{
    private final CloudFileBackupEngine engine;
    private final CloudIndex index;
    private final File dir;
    private final boolean local;
    /** Each version (storing job "\n" path): its index entry, and the job that replaced it. */
    private final Map<String, IndexEntry> versions = new HashMap<String, IndexEntry>();
    private final Map<String, String> replacedIn = new HashMap<String, String>();
    private boolean closed;

    private EngineIndexCheck(CloudFileBackupEngine engine, CloudIndex index, File dir, boolean local)
    {
        this.engine = engine;
        this.index = index;
        this.dir = dir;
        this.local = local;
    }

    /** The check of the set's engine index on the destination; null when the destination holds no job of the set's engine. */
    public static EngineIndexCheck open(CloudConnector connector, BackupSet set, AbstractDestination dest, BackupLogger logger) throws Exception
    {
        CloudFileBackupEngine engine = ObxFileBackupEngine.forSet(set, dest);
        List<String> jobs = engine.listJobs();
        if (jobs.isEmpty())
        {
            return null;
        }
        // The temporary folder sits beside the set's index folder.
        File home = new File(connector.getIndexFolder(set, dest)).getParentFile();
        home.mkdirs();
        File dir = Files.createTempDirectory(home.toPath(), "check").toFile();
        new File(dir, "index").mkdirs();
        // Opening a SQLite connection creates an empty database file, so CloudIndex finds a file
        // at that path.
        java.sql.DriverManager.getConnection("jdbc:sqlite:" + new File(dir, "index/" + com.ixdaria.restore.FileIndex.DB_FILE)).close();
        CloudIndex index;
        try
        {
            index = new CloudIndex(connector, set, dest.getID(), dir.getPath(), logger, jobs.get(jobs.size() - 1), "FILE", "", new EventMulticaster(), null,
                IndexMode.BASIC, true, false, false);
        }
        catch (RuntimeException e)
        {
            com.ixdaria.afc.util.FileUtil.deleteAll(dir);
            throw e;
        }
        EngineIndexCheck check = new EngineIndexCheck(engine, index, dir, dest instanceof LocalDestination);
        try
        {
            index.open(false, false, false);
            // Only two consecutive jobs' listings are held at a time. A version ends when the next
            // job lists nothing at the path or lists a different storing job. Example: a file is
            // stored in A, still listed by B, and stored again in C. That gives "A\npath" replaced
            // in C and "C\npath" replaced in "Current".
            Map<String, IndexEntry> next = engine.listFiles(jobs.get(0));
            for (int i = 0; i < jobs.size(); i++)
            {
                Map<String, IndexEntry> files = next;
                next = i + 1 < jobs.size() ? engine.listFiles(jobs.get(i + 1)) : null;
                for (Map.Entry<String, IndexEntry> e : files.entrySet())
                {
                    IndexEntry later = next == null ? null : next.get(e.getKey());
                    if (later == null || !later.getSubIndexFolder().equals(e.getValue().getSubIndexFolder()))
                    {
                        String version = e.getValue().getSubIndexFolder() + "\n" + e.getKey();
                        check.versions.put(version, e.getValue());
                        check.replacedIn.put(version, next == null ? "Current" : jobs.get(i + 1));
                    }
                }
            }
            for (Map.Entry<String, IndexEntry> v : check.versions.entrySet())
            {
                com.ixdaria.backup.FileAttribute attr = v.getValue().getFileInfo();
                BackupFile file = new BackupFile(check.replacedIn.get(v.getKey()), v.getKey().split("\n", 2)[1], FileType.FILE,
                    v.getValue().getSubIndexFolder(), attr.getFileSize(), attr.getLastModified());
                // getCrc32 is an int, and the mask turns it into its unsigned value so it compares
                // with CRC32.getValue(). Example: -1 becomes 4294967295.
                file.setChecksum(attr.getCrc32() & 0xffffffffL);
                index.getLocalIndex().insertFile(connector.getUser().getID(), file, false);
            }
        }
        catch (Exception | Error e)
        {
            check.close(false);
            throw e;
        }
        return check;
    }

    public CloudIndex getIndex()
    {
        return index;
    }

    /** Whether the record's version reads whole through the engine: of its size and, checkCrc, of its CRC32. */
    public boolean isValid(BackupFile record, boolean checkCrc)
    {
        IndexEntry entry = versions.get(record.getBackupDate() + "\n" + record.getFullPath());
        // A record that matches no version this check made is never valid.
        if (entry == null)
        {
            return false;
        }
        CRC32 crc = new CRC32();
        long size = 0;
        try (InputStream in = engine.openFile(entry, record.getFullPath()))
        {
            byte[] buf = new byte[65536];
            // Reading stops at the first read that returns 0 or less; size counts only the bytes
            // read before that.
            for (int n; (n = in.read(buf)) > 0; size += n)
            {
                crc.update(buf, 0, n);
            }
        }
        catch (Exception e)
        {
            return false;
        }
        return size == entry.getFileInfo().getFileSize() && (!checkCrc || crc.getValue() == (entry.getFileInfo().getCrc32() & 0xffffffffL));
    }

    /**
     * Ends the check: with save, the versions whose records the check removed leave the engine's
     * index (and their data the destination); the temporary index goes either way.
     */
    public void close(boolean save) throws java.io.IOException
    {
        // The flag is set before saving, so a second call does nothing, even when the first save
        // failed.
        if (closed)
        {
            return;
        }
        closed = true;
        try
        {
            if (save)
            {
                Set<String> removed = new HashSet<String>();
                for (Map.Entry<String, String> v : replacedIn.entrySet())
                {
                    // A version whose record the local index no longer holds was removed during
                    // the check.
                    if (index.getLocalIndex().getVersion(v.getValue(), v.getKey().split("\n", 2)[1], 0, !local) == null)
                    {
                        removed.add(v.getKey());
                    }
                }
                if (!removed.isEmpty())
                {
                    engine.removeVersions(removed);
                }
            }
        }
        catch (java.io.IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new java.io.IOException("Failed to save the integrity check's result: " + e.getMessage(), e);
        }
        finally
        {
            try
            {
                // The folder is deleted even when closing the index throws.
                index.close(false);
            }
            finally
            {
                com.ixdaria.afc.util.FileUtil.deleteAll(dir);
            }
        }
    }
}
