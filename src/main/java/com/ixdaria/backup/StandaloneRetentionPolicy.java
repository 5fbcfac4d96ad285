package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.event.BackupFilter;
import com.ixdaria.event.BackupServer;
import com.ixdaria.event.BackupTask;
import com.ixdaria.event.LogListener;
import com.ixdaria.event.RetentionException;
import com.ixdaria.event.RetentionPolicy;
import com.ixdaria.obx.core.backup.file.CloudIndex;
import com.ixdaria.obx.core.backup.file.IndexEntry;
import com.ixdaria.obx.core.backup.file.IndexMode;
import com.ixdaria.obx.core.backup.file.ObxFileBackupEngine;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The retention policy of a set of the settings file (retentionMode JOB: the newest retentionCount
 * jobs are kept; TIME: the jobs of the last retentionDays days), applied by the retention executor
 * to the jobs a file set's engine (the task engine) keeps on a destination. The executor works on
 * a set's index: the engine's jobs are read into one made in the set's home folder, each version of
 * a file a record of the job that replaced it ("Current" while it is the latest) whose data is the
 * job that stored it (an in-file delta's base jobs live as long as the delta). The versions the
 * executor removed, and the jobs that listed them, then leave the engine's index.
 */
class StandaloneRetentionPolicy implements RetentionPolicy
{
	private final UserProfile profile;
	private final ObxFileBackupEngine engine;

	StandaloneRetentionPolicy(UserProfile profile, ObxFileBackupEngine engine)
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
			// The engine's jobs in order, each one's file list at the same position in files; the
			// job after position i is what replaces a version of job i.
			List<String> jobs = engine.listJobs();
			List<Map<String, IndexEntry>> files = new ArrayList<Map<String, IndexEntry>>();
			for (String job : jobs)
			{
				files.add(engine.listFiles(job));
			}
			File home = profile.getBackupSetHome(backupSet.getID());
			home.mkdirs();
			// A new folder under the set's home for each run, deleted again on every way out of
			// apply.
			dir = Files.createTempDirectory(home.toPath(), "retention").toFile();
			// the index is made here, from the jobs' indexes: it starts as an empty database, which the index opens
			// rather than download one from the last job (the engine keeps none of its kind)
			new File(dir, "index").mkdirs();
			// Opening a SQLite connection to a missing file creates it, so the index finds an
			// empty database there.
			java.sql.DriverManager.getConnection("jdbc:sqlite:" + new File(dir, "index/" + com.ixdaria.restore.FileIndex.DB_FILE)).close();
			CloudConnector connector = new CloudConnector(profile, Locale.getDefault());
			CloudIndex index = new CloudIndex(connector, backupSet, destination.getID(), dir.getPath(), new BackupLogger(), backupSet.getBackupJobName(), "FILE", "",
				new EventMulticaster(), null, IndexMode.BASIC, true, false, false);
			index.open(false, false, false);
			java.util.Set<String> removed = new java.util.HashSet<String>();
			try
			{
				// each version (data folder, path) and the job that replaced it ("Current": none did)
				Map<String, String> replacedIn = new HashMap<String, String>();
				Map<String, IndexEntry> versions = new HashMap<String, IndexEntry>();
				for (int i = 0; i < jobs.size(); i++)
				{
					for (Map.Entry<String, IndexEntry> e : files.get(i).entrySet())
					{
						// A version is recorded once, at the last job that still lists the path
						// with the same data folder. For example, path a with folder J1 in J1 and
						// J2, then folder J3 in J3, gives version (J1, a) replaced in J3.
						IndexEntry next = i + 1 < jobs.size() ? files.get(i + 1).get(e.getKey()) : null;
						if (next == null || !next.getSubIndexFolder().equals(e.getValue().getSubIndexFolder()))
						{
							replacedIn.put(e.getValue().getSubIndexFolder() + "\n" + e.getKey(), i + 1 < jobs.size() ? jobs.get(i + 1) : "Current");
							versions.put(e.getValue().getSubIndexFolder() + "\n" + e.getKey(), e.getValue());
						}
					}
				}
				// an in-file delta is read through its own job and its base job: the versions of the jobs from its base to its own stay while it does
				for (int k = jobs.size() - 1; k > 0; k--)
				{
					for (Map.Entry<String, IndexEntry> e : files.get(k).entrySet())
					{
						// Only a file whose data this job stored itself asks the engine for a base
						// job.
						String base = jobs.get(k).equals(e.getValue().getSubIndexFolder()) ? engine.getBaseJob(jobs.get(k), e.getKey()) : null;
						if (base != null && jobs.contains(base))
						{
							// Always set by the loop above, because job k lists this version.
							String until = replacedIn.get(jobs.get(k) + "\n" + e.getKey());
							for (int j = jobs.indexOf(base); j <= k; j++)
							{
								for (Map.Entry<String, IndexEntry> f : files.get(j).entrySet())
								{
									// Of two replacing jobs the one later in string order is kept,
									// so job names must sort as their jobs ran.
									replacedIn.merge(f.getValue().getSubIndexFolder() + "\n" + f.getKey(), until, (x, y) -> x.compareTo(y) < 0 ? y : x);
								}
							}
						}
					}
				}
				for (Map.Entry<String, String> v : replacedIn.entrySet())
				{
					String[] version = v.getKey().split("\n", 2);
					// Each version goes in as a file of the job that replaced it, with its data
					// folder as the job that stored it.
					index.getLocalIndex().insertFile(profile.getUser().getID(), new BackupFile(v.getValue(), version[1], FileType.FILE, version[0],
						versions.get(v.getKey()).getFileInfo().getFileSize(), versions.get(v.getKey()).getFileInfo().getLastModified()), false);
				}
				RetentionPolicyExecutor executor = new RetentionPolicyExecutor(index.getLocalIndex(), index, new CheckLog(), backupSet, destination);
				boolean local = destination instanceof LocalDestination;
				// Any other mode removes nothing here.
				if ("JOB".equalsIgnoreCase(set.getRetentionMode()))
				{
					executor.removeJobsByJob(connector, set.getRetentionCount(), null, local);
				}
				else if ("TIME".equalsIgnoreCase(set.getRetentionMode()))
				{
					executor.removeJobsByTime(connector, backupSet.getTimeZone(), set.getRetentionDays(), null, local);
				}
				for (Map.Entry<String, String> v : replacedIn.entrySet())
				{
					// A version the index no longer finds is one the executor removed.
					if (index.getLocalIndex().getVersion(v.getValue(), v.getKey().split("\n", 2)[1], 0, !local) == null)
					{
						removed.add(v.getKey());
					}
				}
			}
			finally
			{
				// Closed before the engine's index is changed, and also when the executor fails.
				index.close(false);
			}
			// the jobs that list a removed version go
			List<String> gone = new ArrayList<String>();
			for (int i = 0; i < jobs.size(); i++)
			{
				for (Map.Entry<String, IndexEntry> e : files.get(i).entrySet())
				{
					if (removed.contains(e.getValue().getSubIndexFolder() + "\n" + e.getKey()))
					{
						gone.add(jobs.get(i));
						// Each job is added to gone at most once.
						break;
					}
				}
			}
			// the engine's one index: the removed versions and jobs leave it, their data the destination
			engine.removeJobs(removed, gone, jobs);
		}
		catch (Exception e)
		{
			// Only the text of the cause is carried on.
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
