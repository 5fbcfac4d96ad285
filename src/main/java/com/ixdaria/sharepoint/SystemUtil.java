package com.ixdaria.sharepoint;

import com.ixdaria.backup.ModuleProfile;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;

/**
 * The client's system context for a backup job: the user's modules and the set's backups on
 * the job's destination (their indexes, and which jobs ended with one).
 */
public class SystemUtil
{
	private final ModuleProfile profile;
	private final CloudFileBackupEngine engine;

	public SystemUtil(ModuleProfile profile, CloudFileBackupEngine engine)
	{
		this.profile = profile;
		this.engine = engine;
	}

	public com.ixdaria.obx.cxp.cloud.ModuleSettings getSettings()
	{
		return profile.getModuleSettings();
	}

	public CloudFileBackupEngine getEngine()
	{
		return engine;
	}

	/** Where the set's job indexes are kept on the destination. */
	public String getIndexPath(String backupSetId)
	{
		// The id is used as it is, not encoded, e.g. set "123" gives "123/" and then the engine's
		// index folder.
		return backupSetId + "/" + CloudFileBackupEngine.INDEX_FOLDER;
	}

	/** A job is valid when its index was written, which the engine does at its end only. */
	public BackupSetInfo getLastBackupInfo(String backupSetId, String destinationId, String backupJob)
	{
		try
		{
			// Only the job id is looked up in the engine's job list; the set and destination ids
			// play no part.
			return new BackupSetInfo(backupJob, engine.listJobs().contains(backupJob));
		}
		catch (Exception e)
		{
			// Any failure to list the jobs marks the job as not valid, so the caller gets no
			// exception.
			return new BackupSetInfo(backupJob, false);
		}
	}

	/** The Windows calls of this computer (see afc.util.PlatformUtil). */
	public static com.ixdaria.afc.util.WindowsUtil getWindowsUtil()
	{
		return com.ixdaria.afc.util.PlatformUtil.getWindowsUtil();
	}
}
