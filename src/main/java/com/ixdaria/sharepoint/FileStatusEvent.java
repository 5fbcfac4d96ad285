package com.ixdaria.sharepoint;

/**
 * A file's status handed to the restore's log: whether it is a folder and whether it is final.
 */
public class FileStatusEvent
{
    private final FileStatus2 status;
    private final boolean folder;
    private final boolean completed;

    /**
     * The status is kept as given. The folder and final flags come from the caller, not from the
     * status.
     */
    public FileStatusEvent( FileStatus2 status, boolean folder, boolean completed )
    {
        this.status    = status;
        this.folder    = folder;
        this.completed = completed;
    }

    public FileStatus2 getStatus() { return status; }
    public boolean isFolder() { return folder; }
    public boolean isCompleted() { return completed; }
}
