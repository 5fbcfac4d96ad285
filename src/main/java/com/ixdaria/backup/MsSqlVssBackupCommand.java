package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.FileDiscoveryCallback;
import com.ixdaria.afc.microsoft.MSSQLBackupManager;
import com.ixdaria.afc.microsoft.SqlDatabaseNode;
import com.ixdaria.afc.vssdatabase.EventNotifier;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;

/**
 * The backup command of a "Microsoft SQL Server" backup set backed up through VSS:
 * MSSQLBackupManager (this computer's SQL Server, logged on with the set's application settings
 * user and password) runs the shadow-copy backup of the SQL Server writer; each file of a database
 * the set selects (its path as the manager lists it: "&lt;instance&gt;\&lt;database&gt;", system databases
 * under "&lt;instance&gt;\System Databases") is stored through the file engine under
 * "&lt;database path&gt;\&lt;file name&gt;", and the job's index is committed, as a backup job named by
 * its start time. The user must have the set's module.
 */
public class MsSqlVssBackupCommand extends StandardBackupCommand
{
	public MsSqlVssBackupCommand(MsSqlVssContext appContext, BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		checkModules("BS_MSSQL_MODULE_NOT_ENABLED", backupSet.getType());
		nameJob();
		MSSQLBackupManager manager = MSSQLBackupManager.getInstance(MSSQLBackupManager.getSQLVersion(), backupSet.getAppSettings().getProperty("user", ""),
				backupSet.getAppSettings().getProperty("password", ""), new EventNotifier());
		CloudFileBackupEngine engine = new CloudFileBackupEngine(destination, backupSet.getWorkingDir(), backupSet.getID(), false);
		BackupRunInfo run = new BackupRunInfo(backupSet.getBackupJobName(), System.currentTimeMillis());
		// The callback cannot throw a checked exception. The first failure is kept here and
		// rethrown after runBackup returns.
		Exception[] failure = new Exception[1];
		manager.runBackup(new FileDiscoveryCallback()
		{
			public void onFileDiscovered(String fullPath, String displayName, long size, String domain, String originalHost, String clusterHandle)
			{
				// The display name splits at its last backslash. The part before it and the name
				// after it build the node whose path is matched against the selection.
				int i = displayName.lastIndexOf('\\');
				String path = new SqlDatabaseNode(displayName.substring(0, i), displayName.substring(i + 1), "", displayName.substring(0, i), "", "", "").getPath();
				// After the first failure every later file is skipped, so nothing more is stored
				// into a job that will not be committed.
				if (failure[0] != null || !backupSet.isSelected(path))
				{
					return;
				}
				try
				{
					File file = new File(fullPath);
					engine.backupFile(run, new BackupFile(file, path + "\\" + file.getName()));
					// The status listener is optional. Without one, files are stored silently.
					if (statusListener != null)
					{
						statusListener.onInfo(backupSet.getID(), path + "\\" + file.getName());
					}
				}
				catch (Exception e)
				{
					failure[0] = e;
				}
			}
		}, new EventNotifier());
		// The job is committed only when every selected file that was discovered has been stored.
		if (failure[0] != null)
		{
			throw failure[0];
		}
		engine.commit(run);
	}
}
