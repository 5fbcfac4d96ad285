/*
 * Wraps a version mismatch of a backup file in a checked exception whose message is localized and
 * names the expected and actual versions.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.Messages;
import com.ixdaria.backup.VersionMismatchException;

public class BackupFileVersionException extends Exception
{
    public BackupFileVersionException(JobContext commandInfo, VersionMismatchException cause)
    {
        super(Messages.INSTANCE.getMessage("BACKUP_FILE_VERSION_INCOMPATIBLE", commandInfo.getLocale(), new Object[]{cause.getExpectedVersion(), cause.getActualVersion()}), cause);
    }
}
