package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.VmBackupFile;

/**
 * Hears a backup task's transfer progress: bytes processed and sent for a file (as increments),
 * and the end of the file.
 */
public interface StatListener
{
	/**
	 * Both sizes are increments for this file since the previous call, not running totals.
	 */
	void addProgress(VmBackupFile request, long sizeDone, long sentSize);

	void finishFile(VmBackupFile request);
}
