/*
 * Pairs a backup set and its project info with a caller-supplied statistics map and a statistics
 * time in epoch milliseconds. The constructor seeds that time from the project's status store, and
 * refreshStatsTime later replaces it with the current clock.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.restore.ProjectInfo;
import com.ixdaria.cloudbacko.core.profile.BackupSet;

import java.util.Date;
import java.util.HashMap;

public class BackupStatistics
{
    private long statsTime;
    private ProjectInfo projectInfo;
    private BackupSet backupSet;
    private HashMap statistics;

    /**
     * Reads the value stored under "BACKUP_STATISTICS" for this backup set's ID and parses it with
     * the yyyy-MM-dd-HH-mm-ss pattern. A null backup set or project info, a parse that yields
     * null, or any thrown error leaves statsTime at 0L.
     */
    public BackupStatistics( BackupSet backupSet, HashMap statistics )
    {
        this.projectInfo = backupSet != null ? backupSet.getProjectInfo() : null;
        this.backupSet = backupSet;
        this.statistics = statistics;

        if( backupSet != null && projectInfo != null )
        {
            try
            {
                String datetimeStr = projectInfo.getStatusStore().getValue( "BACKUP_STATISTICS", backupSet.getID() );

                Date datetime = DateUtil.parse(datetimeStr, "yyyy-MM-dd-HH-mm-ss");
                if( datetime != null )
                {
                    statsTime = datetime.getTime();
                    return;
                }
            }
            catch( Throwable t ) {}
        }

        statsTime = 0L;
    }

    public ProjectInfo getProjectInfo()
    {
        return projectInfo;
    }

    public BackupSet getBackupSet()
    {
        return backupSet;
    }

    public void setBackupSet(BackupSet backupSet)
    {
        this.backupSet = backupSet;
    }

    public HashMap getStatistics()
    {
        return statistics;
    }

    public long getStatsTime()
    {
        return this.statsTime;
    }

    public void refreshStatsTime()
    {
        statsTime = System.currentTimeMillis();
    }
}
