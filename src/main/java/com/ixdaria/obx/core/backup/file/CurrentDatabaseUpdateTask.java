package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.backup.BackupCryptoManager;
import com.ixdaria.backup.BackupExtras;
import com.ixdaria.backup.CbfsException;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.VmBackupFile;

import java.sql.SQLException;

/**
 * Task that records the header of a file in the "Current" backup database
 * 
 */
public class CurrentDatabaseUpdateTask extends FileAttributeBackupTask
{
	/**
	 * Construct one CurrentDatabaseUpdateTask instance
	 * 
	 * @param job
	 * @param vmFile
	 * @param cloudBasic
	 * @param backupMgr
	 * @param replayStats
	 * @param unknownChanges
	 * @param exMgr
	 */
	public CurrentDatabaseUpdateTask( BackupJob job, VmBackupFile vmFile, CloudBasic cloudBasic, MAPIExMessageBackupManager backupMgr, ReplayStats replayStats, BackupExtras unknownChanges, AbstractCloudBackupMgr exMgr)
	{
		super( job, vmFile, cloudBasic, backupMgr, replayStats, (BackupCryptoManager) unknownChanges, exMgr);
	}

	@Override
	protected void recordBackupFile() throws CbfsException, SQLException
	{
		// Writes to the "Current" database with the "hdt" marker, leaving most header fields null,
		// so only the type, source id and stream are recorded.
		cloudBasic.updateHeader( "Current", vmFile.getPath(), vmFile.isDirectory() ? "T" : "F", null, null, null, null, null, null, null, null, null, null, null, null, null, null,
		EMPTY_TEXT, null, null, ( byte) 0, ( byte) 0, null, null, null, null, null, vmFile.getSourceId(),

		backupStream, "hdt", true, 0L);
	}

	/**
	 * Update is always accepted, hence return true.
	 */
	@Override
	public boolean accepts( com.ixdaria.afc.util.FileRecord record)
	{
		return true;
	}

}
