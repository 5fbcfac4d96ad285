/*
 * A backup file filter for Exchange backups. On newer Exchange versions it excludes mailbox and
 * public folder databases that belong to another server, and it allows no VM folders. It also
 * drops every entry whose name ends in ".log", and all other cases defer to BackupFileFilter.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.ExchangeMgr;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupJob;
import com.ixdaria.obx.core.backup.file.RemoteBDB;

public class ExchangeFileFilter extends BackupFileFilter
{

	public ExchangeFileFilter(BackupSet pSet, RemoteBDB pListener, BackupMgr pBackupMgr, String sBackupPath, boolean bIsIncrementalBackup, BackupJob pJob,
			String sTaskID)
	{
		// The constructor's bIsIncrementalBackup argument is not forwarded; true is always passed
		// in that position.
		super(pSet, pListener, pBackupMgr, sBackupPath, true, pJob, sTaskID);
	}

	@Override
	public boolean isExcludedDatabase(BackupFileEntry pEntry)
	{
		if (ExchangeMgr.isNewVersion(backupSet.getApplicationVersion())) {
			// Databases that belong to another server are excluded
			if (("MAILBOX_DATABASE_TYPE".equals(pEntry.getDbType())) || ("PUBLIC_FOLDER_DATABASE_TYPE".equals(pEntry.getDbType()))) {
				// The server name is compared case-insensitively with this host's name. A mismatch
				// excludes the entry before the base class check runs.
				String sAuthServer = ClientEnv.getHostName();
				if (!pEntry.getServerName().equalsIgnoreCase(sAuthServer)) {
					return true;
				}
			}
		}
		return super.isExcludedDatabase(pEntry);
	}

	@Override
	public boolean isAllowedFolder(VmBackupFile pEntry)
	{
		return false;
	}

	@Override
	protected boolean isIncludedFile(BackupFileEntry pEntry)
	{
		String sName = pEntry.getName();
		// The suffix test is case-sensitive, so "E00.log" is excluded while "E00.LOG" is included.
		if (sName.endsWith(".log")) {
			return false;
		}
		return true;
	}
}
