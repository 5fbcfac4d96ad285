/*
 * Collects follow-up work for one named transfer run and holds state shared by its tasks.
 * TransferFileTask enqueues an item after each transfer. runTasks later walks the queue and
 * performs the renames, then releases the session lock. The first failure is kept in error until
 * reset clears the queue and error. It also keeps a key-to-CacheEntry map, a listener, and
 * checksum helper and writer settings for the transfers.
 */
package com.ixdaria.restore;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.ixdaria.afc.util.SyncLock;

public class TransferFileController
{
    /**
     * Enabled only when the system property is set to "true", in any letter case.
     */
    public final static boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.cloudManager.TransferFileController.debug"));

    private final String name;
    private final Map cache = new ConcurrentHashMap();
    private final ConcurrentLinkedQueue tasks = new ConcurrentLinkedQueue();

    /**
     * Holds only the first error from runTasks; later ones are dropped until reset or a matching
     * successful transfer clears it.
     */
    TransferError error = null;
    TransferListener listener = null;

    public TransferFileController(String name)
    {
        this.name = name;
    }

    protected void runTasks(TransferSession session, SyncLock lock) throws InterruptedException
    {
        if (tasks.isEmpty())
        {
            return;
        }

        try
        {
            Iterator it = tasks.iterator();
            TransferItem taskCurrent;
            while (it.hasNext())
            {
                taskCurrent = (TransferItem) it.next();
                try
                {
                    // Only rename items do work; plain TransferItems queued for entries without a
                    // temporary copy are passed over.
                    if (taskCurrent instanceof RenameFile)
                    {
                        RenameFile dest = (RenameFile) taskCurrent;
                        dest.rename();
                    }
                }
                catch (Throwable e)
                {
                    if (error == null)
                    {
                        error = new TransferError(taskCurrent.file.getName(), e);
                    }
                }
            }
        }
        finally
        {
            // The lock is released here after the walk, and each task's failure has already been
            // caught inside the loop.
            session.release(lock);
        }
    }

    protected void enqueue(CloudManager context, String parent, FileEntry2 fromFile, FileEntry2 toFile)
    {
        // A null target leaves nothing to rename, so nothing is queued.
        if (toFile == null)
        {
            return;
        }

        // A non-null fromFile means the transfer used a temporary entry, so a rename back to
        // fromFile's name is queued.
        tasks.add(fromFile != null ? new RenameDownloadedFile(context, parent, fromFile, toFile) : new TransferItem(context, parent, toFile));
    }

    public FileEntry2 findItem(String path)
    {
        for (Iterator it = tasks.iterator(); it.hasNext();)
        {
            TransferItem item = (TransferItem) it.next();
            // Compares the given string with the entry's name only, and returns the first match in
            // queue order.
            if (item.file.getName().equals(path))
            {
                return item.file;
            }
        }

        return null;
    }

    protected String getName()
    {
        return "CloudManager.TransferFileController";
    }

    public void reset()
    {
        if (DEBUG)
        {
            System.out.println("------------------");
            System.out.println("[" + this.getName() + ".reset] " + this.name);
        }

        error = null;
        // runTasks does not remove items, so the queue keeps growing until this clear.
        tasks.clear();
    }

    protected boolean accept(CloudManager context, String parentPath, FileEntry2 entry, TransferSession session)
    {
        return true;
    }

    public void put(String key, CacheEntry value)
    {
        this.cache.put(key, value);
    }

    protected CacheEntry get(String key)
    {
        return (CacheEntry)this.cache.get(key);
    }

    public void setListener(TransferListener listener)
    {
        this.listener = listener;
    }

    private com.ixdaria.obx.core.backup.file.ChecksumHelper checksumHelper;

    private String checksumPath;

    private com.ixdaria.backup.DeltaOptions checksumWriter;

    /** Where the transfers of this controller record the checksums of the files they move; null for none. */
    public void setChecksumHelper(com.ixdaria.obx.core.backup.file.ChecksumHelper checksumHelper)
    {
        this.checksumHelper = checksumHelper;
    }

    public com.ixdaria.obx.core.backup.file.ChecksumHelper getChecksumHelper()
    {
        return checksumHelper;
    }

    /** The file (by its local path) whose block checksums are written to the writer while it is uploaded. */
    public void setChecksumWriter(String path, com.ixdaria.backup.DeltaOptions writer)
    {
        this.checksumPath = path;
        this.checksumWriter = writer;
    }

    public com.ixdaria.backup.DeltaOptions getChecksumWriter(String path)
    {
        // Returns the writer only for the exact path it was set for. path must be non-null because
        // equals is called on it.
        return path.equals(checksumPath) ? checksumWriter : null;
    }
}
