/*
 * Extends the BackupStats2 counters with a skipped count and the job IDs that removeBackupFile
 * queues for a second retention pass. hasNoCounts is true only when every listed counter is zero
 * or below, which checkResultComplete tests in strict mode.
 */
package com.ixdaria.obx.util.retention;

import com.ixdaria.restore.BackupStats2;

import java.util.ArrayList;

public class RetentionResult extends BackupStats2
{
	public long skippedCount = 0;
	public ArrayList pendingJobIds = new ArrayList();

	public boolean hasNoCounts()
	{
		if (skippedCount <= 0 &&
				extraBytes <= 0 &&
				completeCount <= 0 &&
				failCount <= 0 &&
				failIntegrityCount <= 0 &&
				reuploadCount <= 0 &&
				retryCount <= 0 &&
				removedFileCount <= 0 &&
				removedFileCount <= 0 &&
				removedDirCount <= 0 &&
				removedSize <= 0 &&
				ignoredCount <= 0 &&
				badControlFileCount <= 0)
		{
			return true;
		}


		return false;
	}


}
