package com.ixdaria.obs.core.dbs.admin;

/**
 * The report of one backup job: the job's record (table BACKUP_JOB), as a user's report page
 * lists it.
 */
public class BackupReportRecord extends BackupJobRecord
{
    public BackupReportRecord(String[] values, String backupSetName)
    {
        // Same values and backup set name as a job record; it adds nothing.
        super(values, backupSetName);
    }
}
