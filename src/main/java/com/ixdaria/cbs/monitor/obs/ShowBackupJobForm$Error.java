/*
 * Lists nine backup job error statuses, each tied to a message key string that getKey returns.
 * Seven keys start with "jsp.system.log.backupJob.jsp.Status." and two start with
 * "GLOBAL.BackupJob.Status.".
 */
package com.ixdaria.cbs.monitor.obs;

public enum ShowBackupJobForm$Error
{
    /**
     * Declaration order fixes ordinal() and the order of values(), so inserting a constant shifts
     * the ones after it.
     */
    RES_JOB_ERROR_STATUS_KEY("jsp.system.log.backupJob.jsp.Status.Error"), RES_JOB_SCHEDULER_INTERRUPTED_STATUS_KEY(
                                                                                                                     "GLOBAL.BackupJob.Status.SchedulerInterrupted"),

    RES_JOB_ERROR_INTERRUPTED_STATUS_KEY("jsp.system.log.backupJob.jsp.Status.ErrorInterrupted"), RES_JOB_MISSED_DATABASE_STATUS_KEY(
                                                                                                                                       "jsp.system.log.backupJob.jsp.Status.MissedDatabase"),
    RES_JOB_MISSED_VIRTUAL_MACHINE_STATUS_KEY("jsp.system.log.backupJob.jsp.Status.MissedVirtualMachine"), RES_JOB_MISSED_PUBLIC_FOLDER_STATUS_KEY(
                                                                                                                                                   "jsp.system.log.backupJob.jsp.Status.MissedPublicFolder"),
    RES_JOB_MISSED_SCHEDULE_HOST_STATUS_KEY("jsp.system.log.backupJob.jsp.Status.MissedScheduleHost"), RES_JOB_BACKUP_STILL_RUNNING_STATUS_KEY(
                                                                                                                                               "jsp.system.log.backupJob.jsp.Status.BackupStillRunning"),
    RES_JOB_ERROR_INCOMPLETE_STATUS_KEY("GLOBAL.BackupJob.Status.ErrorIncomplete");

    /**
     * The constructor always replaces the initial empty string, so each constant holds the key
     * from its declaration.
     */
    String sKey = "";

    /**
     * Enum constructors are implicitly private, and each constant runs this once when the enum
     * loads.
     */
    ShowBackupJobForm$Error(String sKey)
    {
        this.sKey = sKey;
    }

    /**
     * Returns the stored key unchanged; for example, RES_JOB_ERROR_INCOMPLETE_STATUS_KEY.getKey()
     * gives "GLOBAL.BackupJob.Status.ErrorIncomplete".
     */
    public String getKey()
    {
        return sKey;
    }
}
