package com.ixdaria.sharepoint;

import java.util.EventListener;

/**
 * Listens to a running backup's start, end and errors.
 */
public interface BackupListener extends EventListener
{
	/**
	 * Called once when a backup starts.
	 */
	void onBackupStart(BackupEvent evt);

	void onBackupEnd(BackupEvent evt);

	void onBackupError(BackupEvent evt);
}
