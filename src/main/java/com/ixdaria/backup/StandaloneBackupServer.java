package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.event.ActivityLog;
import com.ixdaria.event.BackupFilter;
import com.ixdaria.event.BackupJob;
import com.ixdaria.event.BackupMode;
import com.ixdaria.event.BackupServer;
import com.ixdaria.event.BackupSetEventSource;
import com.ixdaria.event.BackupTask;
import com.ixdaria.event.ProductInfo;
import com.ixdaria.event.RetentionPolicy;
import com.ixdaria.event.TaskOptions;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.File;
import java.util.List;

/**
 * The backup server of a standalone client: no server is connected; the user, the backup sets
 * and their destinations come from the local settings file, and the sets' folders are on this
 * machine. The activity log is the console.
 */
public class StandaloneBackupServer implements BackupServer
{
	private final UserProfile profile;
	private final StandardBackupCommand command;

	public StandaloneBackupServer(UserProfile profile, StandardBackupCommand command)
	{
		this.profile = profile;
		this.command = command;
	}

	public boolean isStandalone()
	{
		return true;
	}

	public boolean isServerConnected()
	{
		return false;
	}

	public boolean initialize(BackupSetEventSource eventSource)
	{
		return true;
	}

	public User getUser()
	{
		return profile.getUser();
	}

	public String getLanguage()
	{
		return "en";
	}

	public ProductInfo getProductInfo()
	{
		return new ProductInfo()
		{
			public String getProductName()
			{
				return "Backup Client";
			}

			public String getProductVersion()
			{
				// The version comes from the jar manifest and is empty when there is none.
				String v = StandaloneBackupServer.class.getPackage().getImplementationVersion();
				return v == null ? "" : v;
			}
		};
	}

	public ActivityLog getActivityLog()
	{
		return new ActivityLog()
		{
			public void info(String source, String node, String message)
			{
				System.out.println(message);
			}

			public void warn(String source, String node, String message)
			{
				System.out.println(message);
			}

			public void error(String source, String node, String message)
			{
				// Errors go to stderr; info and warnings go to stdout.
				System.err.println(message);
			}
		};
	}

	/**
	 * A file set without a selected source is an error of the start (an application set's command
	 * knows its own sources).
	 */
	public void checkBackupSource(BackupSet backupSet) throws Exception
	{
		// Only file sets are checked here; other commands find their own sources.
		if (command instanceof FileBackupCommand && backupSet.getSelectedSourceList().isEmpty())
		{
			throw new Exception("No backup source selected in backup set \"" + backupSet.getName() + "\"");
		}
	}

	public void checkClientAccess(BackupSet backupSet)
	{
	}

	/** No server keeps the encryption keys of a standalone client. */
	public void uploadEncryptionKey(BackupSet backupSet, BackupSetEventSource eventSource)
	{
	}

	public boolean isCdpEnabled(BackupSet backupSet)
	{
		return false;
	}

	public File getCdpFolder(String backupSetId)
	{
		// The folder is under the set's home, although isCdpEnabled always returns false here.
		return new File(profile.getBackupSetHome(backupSetId), "cdp");
	}

	/**
	 * No server hands out sessions or storage settings, so these requests do nothing.
	 */
	public void requestBackupSession(BackupSet backupSet, String destinationId, BackupSetEventSource eventSource, String locale, TaskOptions options, String tempFolder, BackupJob job, String sessionToken)
	{
	}

	public void requestStorageSettings(BackupSet backupSet, String destinationId, BackupSetEventSource eventSource, String locale, TaskOptions options, String tempFolder, BackupJob job)
	{
	}

	public Object getDestinationContext(String destinationId)
	{
		// No destination has a server context, so tasks receive null.
		return null;
	}

	public BackupTask createBackupTask(BackupTask parent, String offlineTarget, BackupSet backupSet, AbstractDestination destination, String locale, String source, BackupSetEventSource eventSource, Object destinationContext, TaskOptions options, String tempFolder, BackupMode mode, boolean createIndex, boolean offline, boolean seed, boolean verify)
	{
		// Every task runs this server's command, whatever the arguments. Missing options become
		// defaults.
		return new FileBackupTask(command, options == null ? new TaskOptions() : options);
	}

	/** The settings file is the only copy of the destination settings. */
	public void saveDestinationSettings(String backupSetId)
	{
	}

	public void checkDataMigration(BackupSet backupSet, AbstractDestination destination, boolean wait)
	{
	}

	public boolean isAccessible(BackupSet backupSet)
	{
		return true;
	}

	/**
	 * The set's retention policy of the settings file (retentionMode) over the command's engine (a
	 * file set's task engine); without one, every job is kept.
	 */
	public RetentionPolicy createRetentionPolicy()
	{
		com.ixdaria.cloudbacko.core.profile.BackupSet set = command.backupSet;
		FileBackupEngine store = command instanceof FileBackupCommand ? ((FileBackupCommand) command).targetStore : null;
		// A policy is built only when the set names a retention mode and the command's engine is
		// an ObxFileBackupEngine.
		if (set.getRetentionMode().length() > 0 && store instanceof com.ixdaria.obx.core.backup.file.ObxFileBackupEngine)
		{
			return new StandaloneRetentionPolicy(profile, (com.ixdaria.obx.core.backup.file.ObxFileBackupEngine) store);
		}
		// This policy does nothing, so every job is kept.
		return (server, backupSet, destination, accessible, snapshot, log, removeFiles, task, filter) -> {
		};
	}

	public BackupFilter buildFilter(BackupSet backupSet, List filterValues, String locale)
	{
		// No server-side filter exists, so callers receive null.
		return null;
	}
}
