package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.ExchangeMgr;
import com.ixdaria.afc.microsoft.FileDiscoveryCallback;
import com.ixdaria.afc.vssdatabase.VssEventAdapter;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.event.JobEvent;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The backup command of a "Microsoft Exchange Server" backup set: ExchangeBackupMgr
 * (this computer's Exchange Server, of the set's application version) runs the shadow-copy backup
 * of the Exchange writer; each file of a database the set selects and the manager lists as
 * accessible (its path "&lt;server&gt;\&lt;database&gt;") is stored through the file engine under
 * "&lt;database path&gt;\&lt;file name&gt;", and the job's index is committed, as a backup job named by its
 * start time. The set's application setting dbType picks the kind of backup as the manager knows
 * it: DATABASE (the default) or COPY store every file, LOG and DIFFERENTIAL only the transaction
 * logs, and leave out (with a warning) the databases that log circularly. The user must have the
 * set's module.
 */
public class ExchangeServerBackupCommand extends StandardBackupCommand
{
	public ExchangeServerBackupCommand(Object appContext, BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		checkModules("BS_MSEXCHANGE_MODULE_NOT_ENABLED", backupSet.getType());
		nameJob();
		File spool = new File(backupSet.getWorkingDir(), "exchange");
		ExchangeBackupMgr manager = new ExchangeBackupMgr(backupSet, spool.getPath(), System.currentTimeMillis());
		manager.setDbType(backupSet.getAppSettings().getProperty("dbType", "DATABASE"));
		manager.addEventListener(new VssEventAdapter()
		{
			public void onInfo(JobEvent event)
			{
				info(String.valueOf(event.getValue()));
			}

			public void onWarning(JobEvent event)
			{
				backupResult.addWarning(String.valueOf(event.getValue()));
			}

			public void onError(JobEvent event)
			{
				error(String.valueOf(event.getValue()));
			}
		});
		manager.disableCircularLogging();
		manager.loadDatabases(spool.getPath());
		List databases = new ArrayList();
		for (Object server : manager.list("", null))
		{
			databases.addAll(manager.list((String) server, null));
		}
		boolean logsOnly = manager.getDbType() >= 2;
		CloudFileBackupEngine engine = new CloudFileBackupEngine(destination, backupSet.getWorkingDir(), backupSet.getID(), false);
		BackupRunInfo run = new BackupRunInfo(backupSet.getBackupJobName(), System.currentTimeMillis());
		Exception[] failure = new Exception[1];
		manager.getExchangeMgr().runBackup(new FileDiscoveryCallback()
		{
			public void onFileDiscovered(String fullPath, String displayName, long size, String domain, String originalHost, String clusterHandle)
			{
				File file = new File(fullPath);
				if (failure[0] != null || !databases.contains(displayName) || !backupSet.isSelected(displayName) || logsOnly && !ExchangeMgr.isLogFile(file.getName()))
				{
					return;
				}
				try
				{
					engine.backupFile(run, new BackupFile(file, displayName + "\\" + file.getName()));
					info(displayName + "\\" + file.getName());
				}
				catch (Exception e)
				{
					failure[0] = e;
				}
			}
		}, manager.getEventBroadcaster());
		if (failure[0] != null)
		{
			throw failure[0];
		}
		engine.commit(run);
	}
}
