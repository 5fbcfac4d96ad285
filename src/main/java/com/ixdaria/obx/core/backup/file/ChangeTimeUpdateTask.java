/*
 * Task that asks cloudBasic to update the change time of one file, logs any failure instead of
 * throwing it, and accepts every file record.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.VmBackupFile;

public class ChangeTimeUpdateTask extends BackupTask
{
	public ChangeTimeUpdateTask( BackupJob job, VmBackupFile file, CloudBasic cbasic, ReplayStats replayStats)
	{
		super( job, file, cbasic, replayStats);
	}

	@Override
	public void run()
	{
		try
		{
			cloudBasic.updateChangeTime( vmFile);
		}

		catch (

		Exception e)
		{
			// The logged message quotes the file path and the exception message; run then returns
			// normally.
			String errMsg = "Failed to update change time for path '" + vmFile.getPath() + "' Error='" + e.getMessage() + " '";
			listener.logError( errMsg);
		}
	}

	@Override
	public boolean accepts( com.ixdaria.afc.util.FileRecord record)
	{
		return true;
	}
}
