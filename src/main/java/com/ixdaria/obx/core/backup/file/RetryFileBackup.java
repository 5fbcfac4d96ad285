/*
 * Backs up a file through the base class and retries after a CloudRuntimeExpt, waiting a fixed 20
 * seconds and logging a localized notice before each retry, up to RetryConfig.MAX_RETRIES retries.
 * Retrying stops when the job is cancelled or a caller-supplied input stream was given. Retry
 * support is reported as enabled. When the base lookup finds no file info, the lookup falls back
 * to the index's own finder.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.backup.BackupFileInfo;
import com.ixdaria.backup.BackupOptions;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.CloudRuntimeExpt;
import com.ixdaria.backup.FileInfoFinder;
import com.ixdaria.backup.FileQueryException;
import com.ixdaria.backup.FileTaskException;
import com.ixdaria.backup.Messages;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.RetryConfig;
import com.ixdaria.backup.ThrottleSettings;
import com.ixdaria.backup.VmBackupFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * <b>RetryFileBackup</b> is a subclass of BaseFileBackup which retries the
 * file backup if a CloudRuntimeExpt is encountered.
 *
 */

public class RetryFileBackup extends BaseFileBackup
{

    public RetryFileBackup(BackupContext establisher, VmBackupFile file, CloudBasic javaCloud, MAPIExMessageBackupManager msgMgr, ReplayStats replay, ThrottleSettings throttle, AbstractCloudBackupMgr owner)
    {
        super(establisher, file, javaCloud, msgMgr, replay, throttle, owner);
    } //RetryFileBackup

    @Override
    protected void backupFile(File localFile, com.ixdaria.backup.FileActionInfo options, BackupProgressListener obs, VmBackupFile relativePath, InputStream backupInfo) throws FileTaskException, FileBackupException, IOException, InterruptedException
    {
        int retryInterval = 20000; // 20 seconds
        // Starting at 1 gives MAX_RETRIES retries after the first attempt. With MAX_RETRIES 3,
        // attempts one through four run and the fourth failure is rethrown.
        int retriesDone = 1;

        do
        {
            try
            {
                super.backupFile(localFile, options, obs, relativePath, backupInfo);
                // Success leaves the loop. Only CloudRuntimeExpt is caught, so any other exception
                // propagates from the first attempt.
                break;
            }
            catch (CloudRuntimeExpt e)
            {
                if (cancelled)
                {
                    // Cancellation ends the loop without rethrowing, so the method returns
                    // normally after the failure.
                    break;
                } //if

                // A supplied stream may already be partly read and cannot be replayed, so its
                // failure is rethrown rather than retried.
                if ((retriesDone > RetryConfig.MAX_RETRIES) || (backupInfo != null))
                {
                    throw e;
                }
                else
                {
                    // The notice shows the interval in seconds (20), this retry's number and the
                    // limit.
                    String exptMsg = Messages.INSTANCE.getMessage("BS_GENERAL_MSG", jobContext.getLocale(), new Object[]{e.getMessage(), Messages.INSTANCE.getMessage("WILL_RETRY_AFTER", jobContext.getLocale(), new Object[]{retryInterval / 1000, retriesDone, RetryConfig.MAX_RETRIES})});
                    logger.info(exptMsg);
                    // An interrupt during the wait throws InterruptedException out of backupFile.
                    Thread.sleep(retryInterval);
                    retriesDone++;
                }
            }
        }
        while (true);
    } //backupFile

    @Override
    protected boolean isRetryEnabled()
    {
        return true;
    }

    @Override
    protected BackupFileInfo lookupFileInfo(AbstractCloudBackupMgr index, String sourcePath) throws FileQueryException
    {
        BackupFileInfo fileInfo = super.lookupFileInfo(index, sourcePath);

        // The fallback runs only when the base lookup found nothing and the index can search for
        // file info itself; otherwise the base result, possibly null, is returned.
        if ((fileInfo == null) && (index instanceof FileInfoFinder))
        {
            FileInfoFinder finder = (FileInfoFinder) index;
            fileInfo = finder.findFileInfo(sourcePath);
        } //if

        return fileInfo;
    } //lookupFileInfo
} //RetryFileBackup
