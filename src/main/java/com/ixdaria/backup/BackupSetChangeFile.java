/*
 * Decides, during a backup set's change scan, which remote entries belong to the set and whether a
 * vanished entry is recorded as deleted. The decision depends on the backup type string held in
 * backupType. The type is fixed at construction and can later be switched to DATABASE by
 * setDatabaseType, which changes the answers of both isDatabaseOrCopy and addToDelete. Deletions
 * that pass the type checks are handed to the shared BackupJob delegate.
 */
package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.AbstractChangeFile;
import com.ixdaria.obx.core.backup.file.BackupJob;
import com.ixdaria.obx.core.backup.file.RemoteBDB;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadDebug;

import java.sql.SQLException;
import java.util.ArrayList;

public class BackupSetChangeFile extends AbstractChangeFile
{
	protected String backupType;

	/**
	 * Same as the full constructor, with isCheckFileExists set to false.
	 */
	public BackupSetChangeFile(BackupSet backupSet, RemoteBDB bdb, ProgressMonitor f, String backupType, BackupJob delegate, String charset)
	{
		this(backupSet, bdb, f, backupType, false, delegate, charset);
	}

	public BackupSetChangeFile(BackupSet backupSet, RemoteBDB bdb, ProgressMonitor f, String backupType, boolean isCheckFileExists, BackupJob delegate, String charset)
	{
		super(backupSet.getProjectInfo(), backupSet, bdb, f, isCheckFileExists, delegate, charset);

		this.backupType = backupType;
	}

	@Override
	protected boolean isDatabaseOrCopy()
	{
		// Exact, case-sensitive match, so a null type, a lower-case type or any other type string
		// yields false.
		if("DATABASE".equals(backupType) || "COPY".equals(backupType)) { return true; }

		return false;
	}

	/**
	 * @see AbstractChangeFile#isRelated(BackupFileEntry)
	 */
	@Override
	public boolean isRelated(BackupFileEntry dest)
	{
		// Only non-file entries are matched against the set; a file entry is never related here,
		// whatever its path.
		if(dest.isFile()) return false;

		String path = dest.getPath();

		if(backupSet.isRelated(path))
		{
			return true;
		}

		return false;
	}

	/**
	 * @see AbstractChangeFile#addToDelete(VmBackupFile, ArrayList)
	 */
	@Override
	public boolean addToDelete(VmBackupFile file, ArrayList fileSet) throws SQLException
	{
		// Any type other than DIFFERENTIAL, LOG or INCREMENTAL, such as DATABASE, COPY or null,
		// falls through and the deletion is recorded.
		if("DIFFERENTIAL".equals(backupType))
		{
			if(!isDeletable(file))
			{
				if(HotUploadDebug.enabled)
				{
					ExceptionFormatter.trace("BackupSetChangeFile", "addToDelete", "Skip DELETE: " + file.getPath() + " because is not deletable File");
				}
				return false;
			}
		}
		// Incremental and log backups never record deletions
		else if("LOG".equals(backupType))
		{
			return false;
		}
		else if("INCREMENTAL".equals(backupType)) { return false; }

		if(HotUploadDebug.enabled)
		{
			ExceptionFormatter.trace("BackupSetChangeFile", "addToDelete", "DELETE " + (file.isFile() ? "File" : "Directory") + ": " + file.getPath());
		}
		
		this.delegate.appendDeleted(file, fileSet);
		return true;
	}

	/**
	 * Whether a file may be deleted in a differential backup; always true here.
	 */
	public boolean isDeletable(VmBackupFile file)
	{
		return true;
	}

	/**
	 * Switches the backup type to DATABASE.
	 */
	public void setDatabaseType()
	{
		this.backupType = "DATABASE";
	}
}
