package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A backup command whose source hands out items as streams (mailboxes, cloud drives): begin()
 * starts a backup job named by its start time on the file engine of the destination, store()
 * spools each item (its size is known only once read) and hands it to the engine under its path
 * with its time, commit() ends the job. The walk of the source skips what the set deselects
 * (isSelected).
 */
public abstract class ItemBackupCommand extends StandardBackupCommand
{
	private CloudFileBackupEngine engine;
	private BackupRunInfo run;
	protected File spoolDir;
	private SelectionFilter selection;

	public ItemBackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	protected boolean isSelected(String path)
	{
		return selection.isSelected(path);
	}

	/**
	 * Starts the job over the sources (the set's selected ones, or what they stand for).
	 */
	protected void begin(List sources)
	{
		selection = new SelectionFilter(sources, backupSet.getDeselectedSourceList());
		backupSet.setBackupJobName(com.ixdaria.afc.util.TimeFormatter.format(System.currentTimeMillis(), backupSet.getTimeZone()));
		run = new BackupRunInfo(backupSet.getBackupJobName(), System.currentTimeMillis());
		engine = new CloudFileBackupEngine(destination, backupSet.getWorkingDir(), backupSet.getID(), false);
		spoolDir = new File(new File(backupSet.getWorkingDir(), backupSet.getID()), "SpoolArea");
		spoolDir.mkdirs();
	}

	protected void store(String path, InputStream in, long modified) throws Exception
	{
		File spool = File.createTempFile("item", ".tmp", spoolDir);
		try
		{
			try (InputStream data = in; OutputStream out = new FileOutputStream(spool))
			{
				data.transferTo(out);
			}
			if (modified > 0)
			{
				spool.setLastModified(modified);
			}
			engine.backupFile(run, new BackupFile(spool, path));
			if (statusListener != null)
			{
				statusListener.onInfo(backupSet.getID(), path);
			}
		}
		finally
		{
			spool.delete();
		}
	}

	protected void commit() throws Exception
	{
		engine.commit(run);
	}
}
