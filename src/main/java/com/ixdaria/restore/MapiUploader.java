/*
 * Sets up a BackupUploader over the queue of an Exchange mail backup's message files, keeping the
 * MAPI message backup manager and the mail source action beside it for later use.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;
import com.ixdaria.cloudbacko.core.profile.BackupSet;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Properties;

/**
 * Stores the message files of an Exchange mail backup in the destination.
 */
public class MapiUploader extends BackupUploader
{
	protected final MAPIExMessageBackupManager mapiManager;

	protected final BackupSourceAction mailBackupAction;

	public MapiUploader(BackupSet backupSet, LinkedList fileQueue, BackupLogger logger, BackupWorker backupWorker, MAPIExMessageBackupManager mapiManager,
			BackupSourceAction mailBackupAction, Properties uploadOptions, File workingDir)
	{
		// The listener slot is null and a new empty list is passed as the pending files, so each
		// uploader starts with nothing pending; uploadOptions is not passed on.
		super(backupSet, fileQueue, logger, null, backupWorker, workingDir, new ArrayList());
		this.mapiManager = mapiManager;
		this.mailBackupAction = mailBackupAction;
	}
}
