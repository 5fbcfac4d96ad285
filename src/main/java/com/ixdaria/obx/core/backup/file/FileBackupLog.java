/*
 * Builds a backup log entry from a file entry. setup fills the labelled target path, file time,
 * sizes and checksum, and uploaders call it again to reuse one log for another entry.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;
import com.ixdaria.restore.BackupLogEntry;
import com.ixdaria.restore.FileTypeChecker;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.Locale;

public class FileBackupLog extends BackupLogEntry
{
	protected FileBackupLog(String action, FileTypeChecker file, BackupSet set, MAPIExMessageBackupManager eManager, BackupSourceManager listener,
							Locale locale)
	{
		super(action);
		setup(file, set, eManager, listener, locale);
	}

	public void setup(FileTypeChecker file, BackupSet set, MAPIExMessageBackupManager eManager, BackupSourceManager listener,
					  Locale locale)
	{
		initialize(file.getType(), file, set, eManager, listener, locale);
	}

	protected void initialize(String message, FileTypeChecker file, BackupSet set, MAPIExMessageBackupManager eManager, BackupSourceManager listener,
							  Locale locale)
	{
		// A delete log carries no type label, only the path.
		setMessage("del".equals(action) ? "" : message,
			BackupTask.formatPath(file, PathType.TO_PATH, set, eManager, listener, locale));
		fileTime = file.getFileTime();
		setSizes(file.getFileSize(), file.getStoredSize());
		setChecksum(file.getChecksum());
	}

	public void setMessage(String r, String message)
	{
		String brStart = "";
		// Only types D, I, C, CD and DC get a bracketed label: type DC with path a/b gives "[DC]
		// a/b", and any other type gives the path alone.
		if ("D".equals(r) || "I".equals(r) || "C".equals(r) || "CD".equals(r) || "DC".equals(r))
		{
			brStart = "[" + r + "] ";
		}
		description = brStart + message;
	}
}
