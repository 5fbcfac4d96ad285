package com.ixdaria.obx.core.backup.hotUpload;

import com.ixdaria.backup.Office365BackupCommand;
import com.ixdaria.obx.core.backup.file.HotUploadException;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.BackupOptions;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.HotUploadHandler;
import com.ixdaria.restore.Office365Account;

import java.util.Iterator;
import java.util.List;

/**
 * Uploads a Microsoft 365 backup that is not broken down into jobs: the set's selected sources
 * (less the paths excluded) are read and stored into the backup's job, through this build's
 * item backup of Microsoft 365 (backup.Office365BackupCommand: mail, calendar, contacts and tasks
 * over Graph, OneDrive, group mailboxes and public folders over EWS).
 */
public class Office365HotUploadTask extends HotUploadTask
{
	private final HotUploadHandler handler;
	private final BackupLogger logger;
	private final String moduleName;

	public Office365HotUploadTask(CloudConnector connector, HotUploadHandler handler, HotUploadProvider provider, BackupLogger logger, String moduleName,
		Office365Account account) throws HotUploadException
	{
		this.handler = handler;
		this.logger = logger;
		this.moduleName = moduleName;
		// The source handler is read once, at construction, from the provider.
		this.sourceHandler = provider.getSourceHandler();
	}

	@Override
	protected void upload() throws Exception
	{
		BackupSet set = handler.getBackupSet();
		BackupOptions options = handler.getBackupHandler().getCommand().getOptions();
		// The cast needs the set to be the profile's BackupSet type; any other type throws
		// ClassCastException.
		Office365BackupCommand job = new Office365BackupCommand((com.ixdaria.cloudbacko.core.profile.BackupSet) set, options.getOwner(), options.getBackupType(),
			options.getLogOptions(), options.getTrigger(), options.getFactory(), handler.getDestination(), options.getCommand());
		job.run();
		// A job that runs but reports no success becomes a failure of the task, carrying its
		// errors.
		if (!job.getResult().isSuccessful())
		{
			throw new HotUploadException("[Office365HotUploadTask] " + moduleName + " backup of set \"" + set.getName() + "\" failed: " + job.getResult().getErrors());
		}
	}

	@Override
	public void run(BackupSet backupSet, List excluded, List filters) throws java.io.IOException
	{
		// Each excluded path is added to the set's deselected list only when absent, so a repeated
		// run adds none twice; the set itself is changed.
		for (Iterator it = excluded.iterator(); it.hasNext();)
		{
			Object path = it.next();
			if (!backupSet.getDeselectedSourceList().contains(path))
				backupSet.getDeselectedSourceList().add(path);
		}
		logger.info("[Office365HotUploadTask] Backing up " + backupSet.getSelectedSourceList() + " of set \"" + backupSet.getName() + "\"");
		// The superclass runs the task and throws its error.
		super.run(backupSet, excluded, filters);
	}
}
