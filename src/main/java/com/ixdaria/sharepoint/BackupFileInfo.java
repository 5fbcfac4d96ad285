package com.ixdaria.sharepoint;

/**
 * The backed-up file a chunk belongs to, as the backup-file restore checks it against the
 * selection: its path, the number of its backup job and its sizes.
 */
public class BackupFileInfo implements RestoreBlock
{
    private final String path;

    private final long size;

    private final long sharedSize;

    private final long byJob;

    public BackupFileInfo( String path, long byJob, long size, long sharedSize )
    {
        // byJob is the job number that getBackupJobId returns.
        this.path       = path;
        this.byJob      = byJob;
        this.size       = size;
        this.sharedSize = sharedSize;
    }

    public String getPath()
    {
        return path;
    }

    public long getSize()
    {
        return size;
    }

    public boolean isSharedBlock()
    {
        // Shared only when sharedSize is above zero. Zero or a negative size counts as not shared.
        return sharedSize > 0;
    }

    public long getSharedSize()
    {
        return sharedSize;
    }

    /**
     * The same path as getPath.
     */
    public String getFilePath()
    {
        return path;
    }

    public long getBackupJobId()
    {
        return byJob;
    }
}
