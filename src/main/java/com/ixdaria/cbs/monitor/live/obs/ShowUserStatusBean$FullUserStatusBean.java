package com.ixdaria.cbs.monitor.live.obs;

import com.ixdaria.obs.core.dbs.admin.BackupJobRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The live status of one backup user: the login name and the user's running backup jobs and
 * restore jobs (DbsManager.getRunningRestoreJobs), oldest first.
 */
public class ShowUserStatusBean$FullUserStatusBean
{
    /**
     * Starts as "" rather than null so the page can show it before any action sets it; the actions
     * also turn a missing parameter into "".
     */
    private String loginName = "";

    private List<BackupJobRecord> backupJobs = new ArrayList<BackupJobRecord>();

    /**
     * One String[] for each running restore job, as getRunningRestoreJobs returns them.
     */
    private List<String[]> restoreJobs = new ArrayList<String[]>();

    public String getLoginName()
    {
        return loginName;
    }

    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }

    public List<BackupJobRecord> getBackupJobs()
    {
        return backupJobs;
    }

    public void setBackupJobs(List<BackupJobRecord> backupJobs)
    {
        // Keeps the given list itself, not a copy of it.
        this.backupJobs = backupJobs;
    }

    public List<String[]> getRestoreJobs()
    {
        return restoreJobs;
    }

    public void setRestoreJobs(List<String[]> restoreJobs)
    {
        this.restoreJobs = restoreJobs;
    }
}
