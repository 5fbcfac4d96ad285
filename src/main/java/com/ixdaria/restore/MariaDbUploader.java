/*
 * Stores MariaDB dump files by handing every constructor argument unchanged to MySqlUploader, so
 * the queue, listener and pending-file handling are all the MySQL uploader's.
 */
package com.ixdaria.restore;

import com.ixdaria.cloudbacko.core.action.BackupEventListener;
import com.ixdaria.cloudbacko.core.profile.BackupSet;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Stores the dump files of a MariaDB backup in the destination.
 */
public class MariaDbUploader extends MySqlUploader
{
	public MariaDbUploader(BackupSet backupSet, LinkedList fileQueue, BackupLogger logger, BackupEventListener uploadListener,
			BackupWorker backupWorker, File workingDir, List pendingFiles)
	{
		super(backupSet, fileQueue, logger, uploadListener, backupWorker, workingDir, pendingFiles);
	}
}
