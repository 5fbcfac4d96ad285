package com.ixdaria.obs.core.dbs.admin;

/**
 * One backup job as the server records it (table BACKUP_JOB). Its values, by position: 0 the
 * user's login name, 1 the backup set ID, 2 the job ID, 3 and 4 the start and end time (millis; end
 * 0 while it runs), 5 the destination ID, 6 whether a stop was asked ("Y"/"N"), 18 the current
 * file, 19 and 20 the current and total file count, 21 and 22 the uploaded and total size (bytes),
 * 23 when the current file's upload started (millis); the others are empty.
 */
public class BackupJobRecord
{
    private final String[] values;

    private final String backupSetName;

    public BackupJobRecord(String[] values, String backupSetName)
    {
        // The array is kept as given and not copied, so changes to it show through getValues.
        this.values = values;
        this.backupSetName = backupSetName;
    }

    public String[] getValues()
    {
        return values;
    }

    public String getBackupSetName()
    {
        return backupSetName;
    }
}
