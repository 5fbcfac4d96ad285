package com.ixdaria.afc.bfs;

/**
 * One file or folder of a backup set as the server's file index holds it: its name and full path
 * in the set, its size as the client had it (original) and as it is stored, its last-modified
 * time, the backup job that stored this version (backed up by) and the job the listing was asked
 * for (in backup job).
 */
public class BackupFile
{
    private final String name;

    private final String fullPath;

    private final boolean dir;

    private final long originalFileSize;

    /**
     * The size as stored, which can differ from originalFileSize.
     */
    private final long fileSize;

    /**
     * The job that stored this version; it can differ from inBackupJob, the job the listing was
     * asked for.
     */
    private final String backupJob;

    private final String inBackupJob;

    private final long lastModified;

    /**
     * No argument is checked: null strings and negative sizes are kept as given.
     */
    public BackupFile(String name, String fullPath, boolean dir, long originalFileSize, long fileSize, String backupJob, String inBackupJob,
        long lastModified)
    {
        this.name = name;
        this.fullPath = fullPath;
        this.dir = dir;
        this.originalFileSize = originalFileSize;
        this.fileSize = fileSize;
        this.backupJob = backupJob;
        this.inBackupJob = inBackupJob;
        this.lastModified = lastModified;
    }

    public String getName()
    {
        return name;
    }

    public String getFullPath()
    {
        return fullPath;
    }

    public boolean isDir()
    {
        return dir;
    }

    public long getOriginalFileSize()
    {
        return originalFileSize;
    }

    public long getFileSize()
    {
        return fileSize;
    }

    public String getBackupJob()
    {
        return backupJob;
    }

    public String getInBackupJob()
    {
        return inBackupJob;
    }

    public long getLastModified()
    {
        return lastModified;
    }
}
