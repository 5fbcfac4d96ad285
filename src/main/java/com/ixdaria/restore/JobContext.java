package com.ixdaria.restore;

import com.ixdaria.backup.CloudConfig;
import com.ixdaria.backup.Credentials;
import com.ixdaria.obx.core.backup.file.FileBackupJob;
import com.ixdaria.obx.core.backup.file.IndexLoadMode;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.MigrationNotCompletedException;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * The context of a job run on a backup set's index (an integrity check, a restore): a job context
 * whose operations the index records in its audit trail, which opens the set's index of a
 * destination for the job, and keeps the client's folders, logs and user profile.
 */
public abstract class JobContext extends com.ixdaria.backup.JobContext
{
	/**
	 * The first context made in the process; contexts made later never replace it.
	 */
	private static JobContext defaultContext;

	private boolean serverMode;

	public JobContext(String name, Locale locale)
	{
		super(name, locale);
		setDefault();
	}

	public JobContext(String name, Locale locale, Credentials credentials)
	{
		super(name, locale, credentials);
		setDefault();
	}

	private void setDefault()
	{
		// Locks the same monitor as the static synchronized getDefault, so a reader never sees the
		// check and the set apart.
		synchronized (JobContext.class)
		{
			if (defaultContext == null)
			{
				defaultContext = this;
			}
		}
	}

	/** The context of this process: the first one made. */
	public static synchronized JobContext getDefault()
	{
		return defaultContext;
	}

	public abstract User getUser();

	public abstract File getHomeDir();

	/** The language of the job's messages. */
	public Locale getLanguage()
	{
		return getLocale();
	}

	/** Whether the job runs on the backup server (for a user), rather than on the client. */
	public boolean isServerMode()
	{
		return serverMode;
	}

	public void setServerMode(boolean serverMode)
	{
		this.serverMode = serverMode;
	}

	/**
	 * Throws when the set's data on the destination still waits to be moved to the current format.
	 * This client writes the current format only, so no destination of it waits.
	 */
	public void checkMigration(BackupSet set, AbstractDestination dest, boolean wait) throws MigrationNotCompletedException
	{
	}

	/** The folder the set's index of the destination is kept in on this computer. */
	public abstract String getLocalDir(BackupSet set, AbstractDestination dest);

	/** The folder of the set's files on this computer (its IPC files). */
	public File getBackupSetDir(String setId)
	{
		// E.g. home "/home/u" with set id "123" gives "/home/u/123".
		return new File(getHomeDir(), setId);
	}

	public abstract CloudManager getCloudManager(BackupSet set, CloudConfig accessInfo, AbstractDestination dest, CheckLog log) throws IOException;

	/** Opens the set's index of the destination for a job (threadName: the job's kind, e.g. "integrity-check"). */
	public abstract FileBackupJob openFileBackup(Object server, Object task, BackupSet set, AbstractDestination dest, String emailId, String threadName,
		String message, BackupLogger logger, Object destinationListener, Object events, String localDir, IndexLoadMode mode,
		boolean readFirst, boolean b2, boolean b3, boolean b4, boolean b5) throws IOException;

	public abstract FileBackupJob loadFileBackup(BackupSet set, AbstractDestination dest, String emailId, String threadName, CheckLog log,
		BackupLogger logger, IndexLoadMode mode, boolean readFirst, boolean b2, boolean useThemeIndex, boolean rebuild) throws IOException;

	/** Opens the index again after it was migrated. */
	public FileBackupJob reopenFileBackup(Object server, Object task, BackupSet set, AbstractDestination dest, String emailId, String threadName,
		String message, BackupLogger logger, Object destinationListener, Object events, String localDir, IndexLoadMode mode,
		boolean readFirst, boolean b2, boolean useThemeIndex, boolean rebuild, boolean simulate) throws IOException
	{
		return openFileBackup(server, task, set, dest, emailId, threadName, message, logger, destinationListener, events, localDir, mode, readFirst, b2, useThemeIndex, rebuild, simulate);
	}

	/** Migrates the job's index to the current form when it is in an older one; true when it did. */
	public abstract boolean migrateIndex(FileBackupJob job, BackupLogger logger, String localDir, boolean save) throws IOException;

	/** The listener of a destination's events. */
	public abstract Object getDestinationListener(String destinationId);

	/** The name the client gives the backup server as its user agent. */
	public String getUserAgent()
	{
		return "obcs";
	}

	public abstract String getHostName();

	/** Forgets what is kept of the set's destination (its index statistics), to be read again. */
	public abstract void clearDestinationCache(String setId, String destinationId);

	/** The user profile from the source given (the backup server's copy: this client's own). */
	public User fetchUser(Object server, ProfileSource source, boolean reload) throws IOException
	{
		// Server, source and reload are not used here; the profile is always this context's
		// getUser().
		return getUser();
	}

	/** Saves the destination's statistics after a job changed them. */
	public void notifyStatisticsChanged(String setId, String destinationId, boolean b1, boolean b2, boolean b3, boolean dataArea, boolean retentionArea, boolean b6) throws IOException
	{
		getUser().writeDestinationStatistics(this, setId, destinationId);
	}

	/** The log of the client's integrity checks that goes to the backup server with its system logs: HOME/log/System/IntegrityCheck. */
	public RemoteLogger getRemoteLogger()
	{
		return new RemoteLogger(new File(new File(new File(getHomeDir(), "log"), "System"), "IntegrityCheck"));
	}

	public VersionInfo getVersionInfo()
	{
		// getImplementationVersion reads Implementation-Version from the jar manifest. It is null
		// when the class does not come from a jar whose manifest has one.
		return new VersionInfo(JobContext.class.getPackage().getImplementationVersion());
	}
}
