/*
 * Writes backups to local storage like its parent but retries the write after a CloudRuntimeExpt,
 * waiting a fixed gap between attempts until RetryPolicy.maxRetries is used up. Any other
 * exception from the parent passes straight through.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.backup.BackupCryptoManager;
import com.ixdaria.backup.Messages;
import com.ixdaria.backup.VmBackupFile;
import com.ixdaria.backup.StorageException;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.CloudRuntimeExpt;
import com.ixdaria.backup.RetryPolicy;
import com.ixdaria.backup.ReplayStats;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class RetryingFileBackupTask extends BackupToLocalTask
// ===========================================================================
{
	public RetryingFileBackupTask(BackupJob abr, VmBackupFile bf, String dest, CloudBasic cloudBasic, MAPIExMessageBackupManager amsem, ReplayStats rs, BackupCryptoManager abcm, AbstractCloudBackupMgr bmi)
	// -----------------------------------------------------------------------
	{
		super(abr, bf, dest, cloudBasic, amsem, rs, abcm, bmi);
	}

	@Override
	protected void writeBackupFile(File backupFileXmlFile, BackupStatus backupStatus, BackupProgressListener pl, VmBackupFile backupFile, InputStream is) throws StorageException, FileBackupException, IOException, InterruptedException
	// -----------------------------------------------------------------------
	{
		int retryGap = 20; // in seconds
		int errCnt = 1;

		// errCnt counts failed attempts so far. With maxRetries of 3, failures 1 to 3 each wait 20
		// seconds and try again, and the fourth failure is rethrown, which gives four attempts in
		// all.
		while (true)
		{
			try
			{
				// A retry passes no stream: the failed attempt read and released the given one, so
				// the retry opens the entry's data from its source again, from the start.
				super.writeBackupFile(backupFileXmlFile, backupStatus, pl, backupFile, is);
				break;
			}
			catch (CloudRuntimeExpt ex)
			{
				// Once the task is stopped, the error is dropped and the method returns normally
				// without another attempt or a wait.
				if (stopped)
				{
					break;
				}

				if (errCnt <= RetryPolicy.maxRetries)
				{
					String exMsg = Messages.INSTANCE.getMessage("BS_GENERAL_MSG", settings.getLocale(),
							new Object[]
							{
							ex.getMessage(),
							Messages.INSTANCE.getMessage("WILL_RETRY_AFTER", settings.getLocale(), new Object[]
					{ retryGap, errCnt, RetryPolicy.maxRetries })
							});

					reporter.logInfo(exMsg);

					// Multiplying by 1000L turns seconds into milliseconds as a long. An interrupt
					// during the wait ends the method with InterruptedException.
					Thread.sleep(retryGap * 1000L);
				}
				else
				{
					throw ex;
				}

				errCnt++;
				is = null;
			}
		}
	}
}
