/*
 * Holds backup and restore statistics as a settings key named after this class. Six per-area
 * StatisticsBean sub-keys (data, retention, total and last backup and restore) hold file counts
 * and compressed and uncompressed sizes. Each bean is found by matching the area's type name.
 * Counts, times and job IDs are stored as named values, and their getters fall back to -1, 0, an
 * empty string or null when the stored value has the wrong type. A seventh bean for dedupe saving
 * is added the first time it is read. equals, toString and clone all cover the six area beans and
 * the thirteen scalar values the full constructor sets.
 */
package com.ixdaria.obx.cxp.cloud;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;
import com.ixdaria.afc.util.StringUtil;

import java.util.List;

public class Statistics extends Key
{
    /**
     * Starts every area with an empty bean of its own area, counts at 0, every time at -1 and
     * every job ID and version at an empty string, which are the same values the getters return
     * for a wrongly typed stored value.
     */
    public Statistics()
    {
        this(new StatisticsBean(StatisticsArea.DATA_AREA), new StatisticsBean(StatisticsArea.RETENTION_AREA), new StatisticsBean(StatisticsArea.TOTAL_BACKUP), new StatisticsBean(StatisticsArea.TOTAL_RESTORE), new StatisticsBean(StatisticsArea.LAST_BACKUP), new StatisticsBean(StatisticsArea.LAST_RESTORE), 0, 0, -1, -1, -1, -1, "", -1, -1, -1, "", -1, "");
    }

    public Statistics(StatisticsBean dataArea, StatisticsBean retentionArea, StatisticsBean totalBackup, StatisticsBean totalRestore, StatisticsBean lastBackup, StatisticsBean lastRestore, long totalBackupCount, long totalRestoreCount,
                      long lastBackupStartTime, long lastBackupCompleteTime, long lastCdpBackupStartTime, long lastCdpBackupCompleteTime, String lastBackupJobId, long lastRestoreTime, long lastStorageRebuildTime, long lastDeltaMergeTime,
                      String lastSuccessBackupJobId, long lastDicTime, String lastDicVersion)
    {
        // The key name must be this class's name, since validate rejects any other, and it is
        // fixed here before the setters add sub-keys and values.
        super(Statistics.class.getName());

        // Each area setter goes through setStatisticsBean, which first tries to swap out the bean
        // already found for that area before adding the new one.
        this.setDataArea(dataArea);
        this.setRetentionArea(retentionArea);
        this.setTotalBackup(totalBackup);
        this.setTotalRestore(totalRestore);
        this.setLastBackup(lastBackup);
        this.setLastRestore(lastRestore);
        this.setTotalBackupCount(totalBackupCount);
        this.setTotalRestoreCount(totalRestoreCount);
        this.setLastBackupStartTime(lastBackupStartTime);
        this.setLastBackupCompleteTime(lastBackupCompleteTime);
        this.setLastCdpBackupStartTime(lastCdpBackupStartTime);
        this.setLastCdpBackupCompleteTime(lastCdpBackupCompleteTime);
        this.setLastBackupJobID(lastBackupJobId);
        this.setLastRestoreTime(lastRestoreTime);
        this.setLastStorageRebuildTime(lastStorageRebuildTime);
        this.setLastDeltaMergeTime(lastDeltaMergeTime);
        this.setLastSuccessBackupJobID(lastSuccessBackupJobId);
        this.setLastDICTime(lastDicTime);
        this.setLastDICVersion(lastDicVersion);
    }

    /**
     * Scans the StatisticsBean sub-keys and returns the first whose type equals the area's type
     * name; a null area or no match gives null, and with two beans of one type only the first in
     * getSubKeys order is ever read.
     */
    private StatisticsBean getStatisticsBean(StatisticsArea area)
    {
        if (area == null)
        {
            return null;
        }
        final List<StatisticsBean> statList = this.getSubKeys(StatisticsBean.class);
        for (final StatisticsBean stat : statList)
        {
            if (area.getTypeName().equals(stat.getType()))
            {
                return stat;
            }
        }
        return null;
    }

    /**
     * Passes the bean currently found for the area, null when there is none, to replaceSubKey, and
     * adds stat as a new sub-key only when that call returns false.
     */
    private void setStatisticsBean(StatisticsArea area, StatisticsBean stat)
    {
        if (this.replaceSubKey(getStatisticsBean(area), stat))
        {
            return;
        }
        this.addSubKey(stat);
    }

    public StatisticsBean getDataArea()
    {
        return this.getStatisticsBean(StatisticsArea.DATA_AREA);
    }

    public void setDataArea(StatisticsBean stat)
    {
        this.setStatisticsBean(StatisticsArea.DATA_AREA, stat);
    }

    public StatisticsBean getRetentionArea()
    {
        return this.getStatisticsBean(StatisticsArea.RETENTION_AREA);
    }

    public void setRetentionArea(StatisticsBean stat)
    {
        this.setStatisticsBean(StatisticsArea.RETENTION_AREA, stat);
    }

    public StatisticsBean getTotalBackup()
    {
        return this.getStatisticsBean(StatisticsArea.TOTAL_BACKUP);
    }

    public void setTotalBackup(StatisticsBean totalBackupModule)
    {
        this.setStatisticsBean(StatisticsArea.TOTAL_BACKUP, totalBackupModule);
    }

    public StatisticsBean getTotalRestore()
    {
        return getStatisticsBean(StatisticsArea.TOTAL_RESTORE);
    }

    public void setTotalRestore(StatisticsBean totalRestoreModule)
    {
        this.setStatisticsBean(StatisticsArea.TOTAL_RESTORE, totalRestoreModule);
    }

    public StatisticsBean getLastBackup()
    {
        return getStatisticsBean(StatisticsArea.LAST_BACKUP);
    }

    public void setLastBackup(StatisticsBean lastBackupModule)
    {
        this.setStatisticsBean(StatisticsArea.LAST_BACKUP, lastBackupModule);
    }

    public StatisticsBean getLastRestore()
    {
        return this.getStatisticsBean(StatisticsArea.LAST_RESTORE);
    }

    public void setLastRestore(StatisticsBean lastRestoreModule)
    {
        this.setStatisticsBean(StatisticsArea.LAST_RESTORE, lastRestoreModule);
    }

    /**
     * Maps only the six fixed areas to their getters; any other area, DEDUPE_SAVING included,
     * gives null, so updateStatistics, setStatistics and reset never reach the dedupe saving bean.
     */
    public StatisticsBean getStatistics(StatisticsArea area)
    {
        if (area == null)
        {
            return null;
        }
        if (StatisticsArea.DATA_AREA == area)
        {
            return this.getDataArea();
        }
        if (StatisticsArea.RETENTION_AREA == area)
        {
            return this.getRetentionArea();
        }
        if (StatisticsArea.TOTAL_BACKUP == area)
        {
            return this.getTotalBackup();
        }
        if (StatisticsArea.TOTAL_RESTORE == area)
        {
            return this.getTotalRestore();
        }
        if (StatisticsArea.LAST_BACKUP == area)
        {
            return this.getLastBackup();
        }
        if (StatisticsArea.LAST_RESTORE == area)
        {
            return this.getLastRestore();
        }
        return null;
    }

    /**
     * Adds the deltas to the area's running totals: a bean at 10 files and 500 compressed bytes
     * updated with 5 and 200 ends at 15 and 700, and negative arguments subtract; an area without
     * a bean is silently ignored.
     */
    public void updateStatistics(StatisticsArea statArea, long fileCount, long compressedSize, long uncompressedSize)
    {
        final StatisticsBean stat = this.getStatistics(statArea);
        if (stat == null)
        {
            return;
        }
        else
        {
            // Each figure is read, summed and written back on its own with plain long addition, so
            // a sum past Long.MAX_VALUE wraps to a negative number.
            stat.setFileCount(stat.getFileCount() + fileCount);
            stat.setCompressedSize(stat.getCompressedSize() + compressedSize);
            stat.setUncompressedSize(stat.getUncompressedSize() + uncompressedSize);
        }
    }

    /**
     * Overwrites the area's three figures instead of adding to them, and like updateStatistics
     * does nothing when getStatistics finds no bean.
     */
    public void setStatistics(StatisticsArea statArea, long fileCount, long compressedSize, long uncompressedSize)
    {
        final StatisticsBean stat = this.getStatistics(statArea);
        if (stat == null)
        {
            return;
        }
        else
        {
            stat.setFileCount(fileCount);
            stat.setCompressedSize(compressedSize);
            stat.setUncompressedSize(uncompressedSize);
        }
    }

    /**
     * Zeroes the file count and sizes of the six fixed areas only; counters, times, job IDs and
     * the dedupe saving bean keep their values.
     */
    public void reset()
    {
        this.setStatistics(StatisticsArea.DATA_AREA, 0, 0, 0);
        this.setStatistics(StatisticsArea.RETENTION_AREA, 0, 0, 0);
        this.setStatistics(StatisticsArea.TOTAL_BACKUP, 0, 0, 0);
        this.setStatistics(StatisticsArea.TOTAL_RESTORE, 0, 0, 0);
        this.setStatistics(StatisticsArea.LAST_BACKUP, 0, 0, 0);
        this.setStatistics(StatisticsArea.LAST_RESTORE, 0, 0, 0);
    }

    /**
     * Counts fall back to 0 when the stored value has the wrong type, whereas the time getters
     * below fall back to -1.
     */
    public long getTotalBackupCount()
    {
        try
        {
            return getLongValue("total-backup-count");
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return 0;
        }
    }

    public void setTotalBackupCount(long total)
    {
        this.updateValue("total-backup-count", total);
    }

    public long getTotalRestoreCount()
    {
        try
        {
            return getLongValue("total-restore-count");
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return 0;
        }
    }

    public void setTotalRestoreCount(long total)
    {
        this.updateValue("total-restore-count", total);
    }

    /**
     * Times default to -1 rather than 0, so an unset or wrongly typed time stays distinct from a
     * zero value; every time getter in this class follows the same rule.
     */
    public long getLastBackupStartTime()
    {
        try
        {
            return this.getLongValue("last-backup-start-time");
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return -1;
        }
    }

    public void setLastBackupStartTime(long startTime)
    {
        this.updateValue("last-backup-start-time", startTime);
    }

    public long getLastBackupCompleteTime()
    {
        try
        {
            return this.getLongValue("last-backup-complete-time");
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return -1;
        }
    }

    public void setLastBackupCompleteTime(long completeTime)
    {
        this.updateValue("last-backup-complete-time", completeTime);
    }

    public long getLastCdpBackupStartTime()
    {
        try
        {
            return getLongValue("last-cdp-backup-start-time");
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return -1;
        }
    }

    public void setLastCdpBackupStartTime(long startTime)
    {
        this.updateValue("last-cdp-backup-start-time", startTime);
    }

    public long getLastCdpBackupCompleteTime()
    {
        try
        {
            return getLongValue("last-cdp-backup-complete-time");
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return -1;
        }
    }

    public void setLastCdpBackupCompleteTime(long completeTime)
    {
        this.updateValue("last-cdp-backup-complete-time", completeTime);
    }

    /**
     * A wrongly typed job ID reads as an empty string, which is also the constructor's default, so
     * the two cases look the same to callers.
     */
    public String getLastBackupJobID()
    {
        try
        {
            return getStringValue("last-backup-job-id");
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return "";
        }
    }

    public void setLastBackupJobID(String lastBackupJobID)
    {
        this.updateValue("last-backup-job-id", lastBackupJobID);
    }

    public long getLastRestoreTime()
    {
        try
        {
            return getLongValue("last-restore-time");
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return -1;
        }
    }

    public void setLastRestoreTime(long lastTime)
    {
        this.updateValue("last-restore-time", lastTime);
    }

    public long getLastStorageRebuildTime()
    {
        try
        {
            return getLongValue("last-storage-rebuild-time");
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return -1;
        }
    }

    public void setLastStorageRebuildTime(long lastTime)
    {
        this.updateValue("last-storage-rebuild-time", lastTime);
    }

    public long getLastDeltaMergeTime()
    {
        try
        {
            return getLongValue("last-delta-merge-time");
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return -1;
        }
    }

    public void setLastDeltaMergeTime(long lastTime)
    {
        this.updateValue("last-delta-merge-time", lastTime);
    }

    /**
     * The stored name ends in job_id with an underscore, unlike the other names, and any code
     * reading this value by name must use that exact spelling.
     */
    public String getLastSuccessBackupJobID()
    {
        try
        {
            return getStringValue("last-success-backup-job_id");
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return "";
        }
    }

    public void setLastSuccessBackupJobID(String lastSuccessBackupJobID)
    {
        this.updateValue("last-success-backup-job_id", lastSuccessBackupJobID);
    }

    public long getLastDICTime()
    {
        try
        {
            return getLongValue("last-dic-time");
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return -1;
        }
    }

    public void setLastDICTime(long lastDICTime)
    {
        this.updateValue("last-dic-time", lastDICTime);
    }

    /** When the last Microsoft 365 data synchronization check ran (-1: never). */
    public long getLastOffice365DSCTime()
    {
        try
        {
            return getLongValue("last-office365-dsc-time");
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return -1;
        }
    }

    /**
     * This time is not set by either constructor and is left out of equals, toString and clone.
     */
    public void setLastOffice365DSCTime(long lastOffice365DSCTime)
    {
        this.updateValue("last-office365-dsc-time", lastOffice365DSCTime);
    }

    public String getLastDICVersion()
    {
        try
        {
            return getStringValue("last-dic-version");
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return "";
        }
    }

    public void setLastDICVersion(String lastDICVersion)
    {
        this.updateValue("last-dic-version", lastDICVersion);
    }

    /**
     * The dedupe saving of the destination: compressed size = the backed-up files' original size,
     * uncompressed size = the source data's size. An empty one is added when missing.
     */
    public StatisticsBean getDedupeSaving()
    {
        StatisticsBean stat = this.getStatisticsBean(StatisticsArea.DEDUPE_SAVING);
        if (stat == null)
        {
            // The first read creates and stores an empty bean, so this getter changes the key;
            // later calls return that same sub-key.
            stat = new StatisticsBean(StatisticsArea.DEDUPE_SAVING);
            this.addSubKey(stat);
        }
        return stat;
    }

    /** Whether the last data integrity check was the quick one run with a backup. */
    public void setPDICRun(boolean pdicRun)
    {
        this.updateValue("pdic-run", pdicRun);
    }

    /** The jobs whose index the client last uploaded to the destination (UploadedJobIndex JSON). */
    public String getLastIndexUploadedBackupJobID()
    {
        try
        {
            String jobs = getStringValue("last-index-uploaded-backup-job-id");
            // An empty stored string reads as null, mirroring the setter, which stores null as an
            // empty string; so both null and an empty string written here read back as null.
            return "".equals(jobs) ? null : jobs;
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return null;
        }
    }

    public void setLastIndexUploadedBackupJobID(String jobIds)
    {
        this.updateValue("last-index-uploaded-backup-job-id", jobIds == null ? "" : jobIds);
    }

    @Override
    public void validate() throws SettingException
    {
        // Only the key name is checked; the area beans and stored values are not validated here.
        if (!this.getKeyName().equals(Statistics.class.getName()))
        {
            throw new SettingException("Namespace must be " + Statistics.class.getName());
        }
    }

    @Override
    public boolean equals(Object object)
    {
        // Compares the six area beans with isEqual, then each scalar in constructor order, and
        // returns false at the first difference.
        if (!(object instanceof Statistics))
        {
            return false;
        }
        final Statistics statistics = (Statistics) object;
        if (!isEqual(this.getDataArea(), statistics.getDataArea()))
        {
            return false;
        }
        if (!isEqual(this.getRetentionArea(), statistics.getRetentionArea()))
        {
            return false;
        }
        if (!isEqual(this.getTotalBackup(), statistics.getTotalBackup()))
        {
            return false;
        }
        if (!isEqual(this.getTotalRestore(), statistics.getTotalRestore()))
        {
            return false;
        }
        if (!isEqual(this.getLastBackup(), statistics.getLastBackup()))
        {
            return false;
        }
        if (!isEqual(this.getLastRestore(), statistics.getLastRestore()))
        {
            return false;
        }
        // Counts and times are compared as the getters return them, so a wrongly typed value takes
        // part as its fallback of 0 or -1.
        if (this.getTotalBackupCount() != statistics.getTotalBackupCount())
        {
            return false;
        }
        if (this.getTotalRestoreCount() != statistics.getTotalRestoreCount())
        {
            return false;
        }
        if (this.getLastBackupStartTime() != statistics.getLastBackupStartTime())
        {
            return false;
        }
        if (this.getLastBackupCompleteTime() != statistics.getLastBackupCompleteTime())
        {
            return false;
        }
        if (this.getLastCdpBackupStartTime() != statistics.getLastCdpBackupStartTime())
        {
            return false;
        }
        if (this.getLastCdpBackupCompleteTime() != statistics.getLastCdpBackupCompleteTime())
        {
            return false;
        }
        if (!StringUtil.isEqual(this.getLastBackupJobID(), statistics.getLastBackupJobID()))
        {
            return false;
        }
        if (this.getLastRestoreTime() != statistics.getLastRestoreTime())
        {
            return false;
        }
        if (this.getLastStorageRebuildTime() != statistics.getLastStorageRebuildTime())
        {
            return false;
        }
        if (this.getLastDeltaMergeTime() != statistics.getLastDeltaMergeTime())
        {
            return false;
        }
        if (!StringUtil.isEqual(this.getLastSuccessBackupJobID(), statistics.getLastSuccessBackupJobID()))
        {
            return false;
        }
        if (this.getLastDICTime() != statistics.getLastDICTime())
        {
            return false;
        }
        if (!StringUtil.isEqual(this.getLastDICVersion(), statistics.getLastDICVersion()))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Shows the six areas in brackets, then the scalar values in constructor order.
        return "User Statistics: Data Area = [" + toString(this.getDataArea()) +
                "], Retention Area = [" + toString(this.getRetentionArea()) +
                "], Total Backup = [" + toString(this.getTotalBackup()) +
                "], Total Restore = [" + toString(this.getTotalRestore()) +
                "], Last Backup = [" + toString(this.getLastBackup()) +
                "], Last Restore = [" + toString(this.getLastRestore()) +
                "], Total Backup Count = " + this.getTotalBackupCount() +
                ", Total Restore Count = " + this.getTotalRestoreCount() +
                ", Last Backup Start Time = " + this.getLastBackupStartTime() +
                ", Last Backup Complete Time = " + this.getLastBackupCompleteTime() +
                ", Last CDP Backup Start Time = " + this.getLastCdpBackupStartTime() +
                ", Last CDP Backup Complete Time = " + this.getLastCdpBackupCompleteTime() +
                ", Last Backup Job ID = " + this.getLastBackupJobID() +
                ", Last Restore Time = " + this.getLastRestoreTime() +
                ", Last Storage Rebuild Time = " + this.getLastStorageRebuildTime() +
                ", Last Delta Merger Time = " + this.getLastDeltaMergeTime() +
                ", Last Success Backup Job ID = " + this.getLastSuccessBackupJobID() +
                ", Last DIC Time = " + this.getLastDICTime() +
                ", Last DIC version = " + this.getLastDICVersion();
    }

    @Override
    public Statistics clone()
    {
        // Copies into a fresh default instance, whose six empty beans cloneStatisticsBean then
        // fills in place.
        return this.clone(new Statistics());
    }

    /**
     * Copies this object's area beans and scalar values into the given target and returns it; a
     * null target falls back to clone(), which builds a new one, and the dedupe saving bean is not
     * copied.
     */
    public Statistics clone(Statistics statistics)
    {
        if (statistics == null)
        {
            return this.clone();
        }

        this.cloneStatisticsBean(statistics, StatisticsArea.DATA_AREA);
        this.cloneStatisticsBean(statistics, StatisticsArea.RETENTION_AREA);
        this.cloneStatisticsBean(statistics, StatisticsArea.TOTAL_BACKUP);
        this.cloneStatisticsBean(statistics, StatisticsArea.TOTAL_RESTORE);
        this.cloneStatisticsBean(statistics, StatisticsArea.LAST_BACKUP);
        this.cloneStatisticsBean(statistics, StatisticsArea.LAST_RESTORE);
        // Scalars are copied through the getters, so a wrongly typed source value reaches the
        // target as its fallback, for example -1 for a time.
        statistics.setTotalBackupCount(this.getTotalBackupCount());
        statistics.setTotalRestoreCount(this.getTotalRestoreCount());
        statistics.setLastBackupStartTime(this.getLastBackupStartTime());
        statistics.setLastBackupCompleteTime(this.getLastBackupCompleteTime());
        statistics.setLastCdpBackupStartTime(this.getLastCdpBackupStartTime());
        statistics.setLastCdpBackupCompleteTime(this.getLastCdpBackupCompleteTime());
        statistics.setLastBackupJobID(this.getLastBackupJobID());
        statistics.setLastRestoreTime(this.getLastRestoreTime());
        statistics.setLastStorageRebuildTime(this.getLastStorageRebuildTime());
        statistics.setLastDeltaMergeTime(this.getLastDeltaMergeTime());
        statistics.setLastSuccessBackupJobID(this.getLastSuccessBackupJobID());
        statistics.setLastDICTime(this.getLastDICTime());
        statistics.setLastDICVersion(this.getLastDICVersion());

        return statistics;
    }

    /**
     * Makes the target's bean for one area match this one: a missing source bean is passed to the
     * target as null through setStatisticsBean; a missing target bean is created for the area,
     * filled by the source's clone and then attached; an existing target bean is overwritten in
     * place, so the target keeps its own instance.
     */
    private void cloneStatisticsBean(Statistics statistics, StatisticsArea area)
    {
        final StatisticsBean srcStats = this.getStatisticsBean(area);
        if (srcStats == null)
        {
            statistics.setStatisticsBean(area, null);
        }
        else
        {
            final StatisticsBean destStats = statistics.getStatisticsBean(area);
            if (destStats == null)
            {
                final StatisticsBean newDestStats = new StatisticsBean(area);
                srcStats.clone(newDestStats);
                statistics.setStatisticsBean(area, newDestStats);
            }
            else
            {
                srcStats.clone(destStats);
            }
        }
    }

}
