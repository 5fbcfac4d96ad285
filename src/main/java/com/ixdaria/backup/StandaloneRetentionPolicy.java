package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.event.BackupFilter;
import com.ixdaria.event.BackupServer;
import com.ixdaria.event.BackupTask;
import com.ixdaria.event.LogListener;
import com.ixdaria.event.RetentionException;
import com.ixdaria.event.RetentionPolicy;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.core.backup.file.CloudIndex;
import com.ixdaria.obx.core.backup.file.IndexEntry;
import com.ixdaria.obx.core.backup.file.IndexMode;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.LocalDestination;
import com.ixdaria.obx.util.retention.RetentionPolicyExecutor;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CheckLog;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.EventMulticaster;
import com.ixdaria.restore.FileType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The retention policy of a set of the settings file (retentionMode JOB: the newest retentionCount
 * jobs are kept; TIME: the jobs of the last retentionDays days), applied by the retention executor
 * to the jobs the file backup engine keeps on a destination. The executor works on a set's index:
 * the engine's job indexes are read into one made in the set's home folder, each version of a file
 * a record of the job that replaced it ("Current" while it is the latest) whose data is the
 * engine's job folder that stored it. A job's index that names data the executor removed goes too.
 */
class StandaloneRetentionPolicy implements RetentionPolicy
{
	private final UserProfile profile;
	private final CloudFileBackupEngine engine;

	StandaloneRetentionPolicy(UserProfile profile, CloudFileBackupEngine engine)
	{
		this.profile = profile;
		this.engine = engine;
	}

	public void apply(BackupServer server, BackupSet backupSet, AbstractDestination destination, boolean destinationAccessible, Object snapshot, LogListener log, boolean removeFiles, BackupTask task, BackupFilter filter) throws RetentionException
	{
		com.ixdaria.cloudbacko.core.profile.BackupSet set = (com.ixdaria.cloudbacko.core.profile.BackupSet) backupSet;
		File dir = null;
		try
		{
			List<String> jobs = engine.listJobs();
			List<Map<String, IndexEntry>> files = new ArrayList<Map<String, IndexEntry>>();
			for (String job : jobs)
			{
				files.add(engine.listFiles(job));
			}
			File home = profile.getBackupSetHome(backupSet.getID());
			home.mkdirs();
			dir = Files.createTempDirectory(home.toPath(), "retention").toFile();
			CloudConnector connector = new CloudConnector(profile, Locale.getDefault());
			CloudIndex index = new CloudIndex(connector, backupSet, destination.getID(), dir.getPath(), new BackupLogger(), backupSet.getBackupJobName(), "FILE", "",
				new EventMulticaster(), null, IndexMode.BASIC, true, false, false);
			index.open(false, false, false);
			try
			{
				for (int i = 0; i < jobs.size(); i++)
				{
					for (Map.Entry<String, IndexEntry> e : files.get(i).entrySet())
					{
						String folder = e.getValue().getSubIndexFolder();
						IndexEntry next = i + 1 < jobs.size() ? files.get(i + 1).get(e.getKey()) : null;
						if (next != null && next.getSubIndexFolder().equals(folder))
						{
							continue;
						}
						String job = i + 1 < jobs.size() ? jobs.get(i + 1) : "Current";
						index.getLocalIndex().insertFile(profile.getUser().getID(), new BackupFile(job, e.getKey(), FileType.FILE, folder,
							e.getValue().getFileInfo().getFileSize(), e.getValue().getFileInfo().getLastModified()), false);
					}
				}
				RetentionPolicyExecutor executor = new RetentionPolicyExecutor(index.getLocalIndex(), index, new CheckLog(), backupSet, destination);
				boolean local = destination instanceof LocalDestination;
				if ("JOB".equalsIgnoreCase(set.getRetentionMode()))
				{
					executor.removeJobsByJob(connector, set.getRetentionCount(), null, local);
				}
				else if ("TIME".equalsIgnoreCase(set.getRetentionMode()))
				{
					executor.removeJobsByTime(connector, backupSet.getTimeZone(), set.getRetentionDays(), null, local);
				}
			}
			finally
			{
				index.close(false);
			}
			for (int i = 0; i < jobs.size(); i++)
			{
				for (Map.Entry<String, IndexEntry> e : files.get(i).entrySet())
				{
					String data = engine.getDataPath(e.getValue().getSubIndexFolder(), e.getKey());
					if (!engine.getCloudManager().exists(data) && !engine.getCloudManager().exists(data + CloudFileBackupEngine.DELTA_SUFFIX))
					{
						engine.getCloudManager().deleteFile(engine.getIndexPath(jobs.get(i)));
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new RetentionException(e.toString());
		}
		finally
		{
			if (dir != null)
			{
				com.ixdaria.afc.util.FileUtil.deleteAll(dir);
			}
		}
	}
}
