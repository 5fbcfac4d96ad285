package com.ixdaria.cbs.monitor.live.obs;

import com.ixdaria.obs.core.dbs.admin.BackupJobRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The live status of one backup user: the login name and the user's running backup jobs, oldest
 * first.
 */
public class ShowUserStatusBean$FullUserStatusBean
{
    private String loginName = "";

    private List<BackupJobRecord> backupJobs = new ArrayList<BackupJobRecord>();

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
        this.backupJobs = backupJobs;
    }
}
