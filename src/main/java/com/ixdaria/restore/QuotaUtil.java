package com.ixdaria.restore;

import com.ixdaria.backup.BackupManager;
import com.ixdaria.obx.core.backup.file.IndexException;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The quota of a set type whose quota counts items (mailbox users ...) rather than bytes: the
 * items a set's source selects, the entries its index lists, against the user's quota.
 */
public abstract class QuotaUtil
{
    protected final CloudConnector connector;
    /**
     * A number of items, not bytes.
     */
    protected final long quota;

    protected QuotaUtil(CloudConnector connector, long quota)
    {
        this.connector = connector;
        this.quota = quota;
    }

    protected abstract UserEntry createItem(String name);

    public abstract UserEntry createItem(String name, String path, String type);

    public abstract String getLabel();

    protected abstract boolean isMailboxItem(BackupSet bs, FileEntry entry);

    protected abstract boolean isMailboxSet(BackupSet set);

    /** The current entries the index of the file source holds in a folder. */
    protected List listAndCache(IndexFileSource fileSource, String path) throws ChunkException, IndexException
    {
        List v = new ArrayList();
        // The iterator is closed in finally even when reading an entry fails.
        FileEntryIterator it = fileSource.getIndex().listEntries(path);
        try
        {
            while (it.hasNext())
            {
                // Each item must be a BackupFile. Any other type throws ClassCastException.
                v.add(new FileEntry((BackupFile) it.next()));
            }
        }
        finally
        {
            it.close();
        }
        return v;
    }

    protected abstract List getQuotaItems(BackupSet set, BackupManager manager, String folderType);
}
