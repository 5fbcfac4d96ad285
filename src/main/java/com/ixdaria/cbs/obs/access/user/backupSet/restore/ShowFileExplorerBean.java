package com.ixdaria.cbs.obs.access.user.backupSet.restore;

import java.util.ArrayList;

/**
 * The file explorer of a backup set's backed-up files (FileViewer): the backup user uid, the set
 * backupSetID, the backup job the files are shown as of (backupJob; "" for the latest) and the
 * folder shown (path; "" for the top), and the files and folders in it (files; type "D" or "F").
 * T is the kind of entry the explorer's caller restores.
 */
public class ShowFileExplorerBean<T> extends ListFileBean
{
    /**
     * "" means the latest job, and for path, the top folder.
     */
    private String backupJob = "";

    private String path = "";

    /**
     * Starts empty, never null. FileViewer replaces it on each request.
     */
    private ArrayList<ShowFileExplorerBean$FileBean> files = new ArrayList<ShowFileExplorerBean$FileBean>();

    public String getBackupJob()
    {
        return backupJob;
    }

    public void setBackupJob(String backupJob)
    {
        this.backupJob = backupJob;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public ArrayList<ShowFileExplorerBean$FileBean> getFiles()
    {
        return files;
    }

    public void setFiles(ArrayList<ShowFileExplorerBean$FileBean> files)
    {
        this.files = files;
    }
}
