/*
 * Runs FileDestinationBackupJob end to end against a local destination folder and a TestServer
 * that counts what the job asks of it. setUp builds the backup set and destination; each test then
 * adjusts the server or destination, builds a job with newJob and calls executeBackup. The
 * server's createBackupTask returns a CopyTask, which does the copy and reports each file through
 * its event dispatcher. Results are read from the job's status and error, the server's counters
 * and activity lines, and the files left in the temporary folder. Two tests share one SessionState
 * between jobs for two destinations, to check that the session is initialized once and tried again
 * after a failure.
 */
package com.ixdaria.event;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.LocalDestination;
import com.ixdaria.obx.cxp.cloud.User;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileDestinationBackupJobTest
{
	@TempDir
	Path dir;

	BackupSet set;
	LocalDestination dest;
	TestServer server = new TestServer();

	@BeforeEach
	void setUp() throws Exception
	{
		// One source file with known content, so the copy can be checked against it at the
		// destination.
		Path src = Files.createDirectories(dir.resolve("src"));
		Files.writeString(src.resolve("a.txt"), "hello");
		set = new BackupSet();
		set.setID("1001");
		set.setName("Documents");
		set.setType("FILE");
		set.setWorkingDir(dir.resolve("work").toString());
		set.getSelectedSourceList().add(src.resolve("a.txt").toString());
		dest = new LocalDestination();
		dest.setID("d1");
		dest.setName("Local-1");
		dest.setTopDir(Files.createDirectories(dir.resolve("dest")).toString());
		// The host count equals the quota, which lets this run start; a count of 3 in the quota
		// test is refused.
		server.user.setHostQuotaEnabled(true);
		server.user.setHostQuota(2);
		server.user.setHostCount(2);
	}

	FileDestinationBackupJob newJob() throws Exception
	{
		File settings = dir.resolve("job.settings").toFile();
		Files.writeString(settings.toPath(), "log.enabled=true\n");
		// The empty braces make an anonymous subclass with no overrides. The settings file, with
		// logging on, is rewritten on each call, and the job log goes to job.log in the temporary
		// folder.
		FileDestinationBackupJob job = new FileDestinationBackupJob(new JobSettings(settings), set, "Documents", "Backup", new BackupSetEventSource(), dir.resolve("job.log").toString(), null, dest) {};
		// The server is attached after construction and before executeBackup.
		job.setServer(server);
		return job;
	}

	@Test
	void backsUpToALocalDestinationAndRecordsTheRun() throws Exception
	{
		server.user.setUploadEncryptionKey(true);
		FileDestinationBackupJob job = newJob();
		job.executeBackup();

		assertEquals(JobStatus.COMPLETED, job.getStatus(), job.getErrorLog().toString());
		// CopyTask places each source under the top folder, then the set ID, then files, which
		// here gives dest/1001/files/a.txt.
		assertEquals("hello", Files.readString(dir.resolve("dest/1001/files/a.txt")));
		assertEquals(1, server.keysUploaded);
		assertTrue(server.retentionApplied);
		// The work folder's timestamp file holds the name of the run's job followed by a newline.
		assertEquals(set.getBackupJobName() + "\n", Files.readString(dir.resolve("work/timestamp")));
		assertTrue(server.activity.get(0).startsWith("info Backup: Backup of Documents (1001) to Local-1 (d1) started"), server.activity.toString());
		assertTrue(server.activity.get(1).startsWith("info Backup: Backup of Documents (1001) to Local-1 (d1) by"), server.activity.toString());
		// The run's status is kept in a store beside the settings file, named with a .stats suffix
		// and keyed by set ID and destination ID.
		assertEquals("COMPLETED", new StatisticsStore(new File(dir.resolve("job.settings") + ".stats")).getProperty("job.1001.d1.status"));
		// The per-destination temporary folder under the work folder is gone once the run ends.
		assertFalse(Files.exists(dir.resolve("work/temp/d1")));
		// The CopyTask's log line reaches job.log, so the job listens on the task's dispatcher.
		assertTrue(Files.readString(dir.resolve("job.log")).contains("Backed up a.txt"));
	}

	@Test
	void moreHostsThanTheQuotaRefuseTheStart() throws Exception
	{
		server.user.setHostCount(3);
		FileDestinationBackupJob job = newJob();
		job.executeBackup();

		// The host check refuses the run before any backup task is created.
		assertEquals(0, server.tasksCreated);
		assertEquals(JobStatus.INTERRUPTED_WITH_ERROR, job.getStatus());
		assertTrue(job.getErrorMessage().contains("exceeds the host quota"), job.getErrorMessage());
	}

	@Test
	void aJobOlderThanTheLastRecordedRunIsRefused() throws Exception
	{
		// The first run records its job. The second job's name is set to an older one after the
		// job is built but before executeBackup, so the name is read during the run.
		newJob().executeBackup();
		FileDestinationBackupJob job = newJob();
		set.setBackupJobName("2000-01-01-00-00-00");
		job.executeBackup();

		// Only the first run created a task; the refusal comes before the second run's task.
		assertEquals(1, server.tasksCreated);
		assertEquals("BS_STOP_BY_ERROR", job.getStatusKey());
		assertTrue(job.getResult().getError().toString().contains("A later backup job"));
	}

	@Test
	void aMissingDestinationFolderIsReportedAsAnError() throws Exception
	{
		// The destination points at a folder that does not exist. The run ends with an error
		// rather than an interruption, and nothing is copied.
		dest.setTopDir(dir.resolve("no-such-folder").toString());
		FileDestinationBackupJob job = newJob();
		job.executeBackup();

		assertEquals(JobStatus.COMPLETED_WITH_ERROR, job.getStatus());
		assertTrue(job.getErrorMessage().contains("Cannot access the folder"), job.getErrorMessage());
		assertFalse(Files.readString(dir.resolve("job.log")).contains("Backed up a.txt"));
	}

	@Test
	void aSecondDestinationJoinsTheSessionOfTheFirst() throws Exception
	{
		// In standalone mode the server's initialize is called, and TestServer counts each call.
		server.standalone = true;
		LocalDestination second = new LocalDestination();
		second.setID("d2");
		second.setTopDir(Files.createDirectories(dir.resolve("dest2")).toString());
		// Both destination IDs share one SessionState, so the second job sees the session the
		// first one set up.
		SessionState shared = new SessionState(List.of("d1", "d2"), true, null);
		FileDestinationBackupJob first = newJob();
		first.setSessionState(shared);
		first.executeBackup();
		// Reassigning the field makes the next newJob build its job for the second destination.
		dest = second;
		FileDestinationBackupJob next = newJob();
		next.setSessionState(shared);
		next.getStartOptions().retry = true;
		next.executeBackup();

		// initialize ran once across both jobs, so the second job joined the first one's session.
		assertEquals(1, server.initialized);
		assertTrue(Files.exists(dir.resolve("dest2/1001/files/a.txt")));
		assertEquals(JobStatus.COMPLETED, next.getStatus());
	}

	@Test
	void aFailedInitializationIsTriedAgainByTheNextDestination() throws Exception
	{
		server.standalone = true;
		// With one failure set, TestServer.initialize returns false on the first call (1 > 1 is
		// false) and true on the second (2 > 1).
		server.failedInitializations = 1;
		LocalDestination second = new LocalDestination();
		second.setID("d2");
		second.setTopDir(Files.createDirectories(dir.resolve("dest2")).toString());
		SessionState shared = new SessionState(List.of("d1", "d2"), true, null);
		FileDestinationBackupJob first = newJob();
		first.setSessionState(shared);
		first.executeBackup();
		// The failed initialization leaves the first destination without the file.
		assertFalse(Files.exists(dir.resolve("dest/1001/files/a.txt")));
		dest = second;
		FileDestinationBackupJob next = newJob();
		next.setSessionState(shared);
		next.getStartOptions().retry = true;
		next.executeBackup();

		// The second job called initialize again instead of reusing the failed session.
		assertEquals(2, server.initialized);
		assertTrue(Files.exists(dir.resolve("dest2/1001/files/a.txt")));
		assertEquals(JobStatus.COMPLETED, next.getStatus());
	}

	/** The backup server as the test sets it up: connected (or standalone), with the test's user. */
	static class TestServer implements BackupServer
	{
		final User user = new User();
		boolean standalone = false;
		/**
		 * Counters and flags read by the tests: initialize calls, how many of them fail, activity
		 * lines, uploaded keys, created tasks and whether a retention policy ran.
		 */
		int initialized = 0;
		int failedInitializations = 0;
		final List<String> activity = new ArrayList<String>();
		int keysUploaded = 0;
		int tasksCreated = 0;
		boolean retentionApplied = false;

		public boolean isStandalone() { return standalone; }
		public boolean isServerConnected() { return !standalone; }
		/**
		 * The count is raised before the comparison, so the first failedInitializations calls fail
		 * and later ones succeed.
		 */
		public boolean initialize(BackupSetEventSource e) { initialized++; return initialized > failedInitializations; }
		public User getUser() { return user; }
		public String getLanguage() { return "en"; }
		public ProductInfo getProductInfo()
		{
			return new ProductInfo() {
				public String getProductName() { return "Client"; }
				public String getProductVersion() { return "1.0"; }
			};
		}
		public ActivityLog getActivityLog()
		{
			return new ActivityLog() {
				// Each recorded line is the level, the node and the message; the first argument is
				// left out.
				public void info(String s, String node, String m) { activity.add("info " + node + ": " + m); }
				public void warn(String s, String node, String m) { activity.add("warn " + node + ": " + m); }
				public void error(String s, String node, String m) { activity.add("error " + node + ": " + m); }
			};
		}
		public void checkBackupSource(BackupSet s) {}
		public void checkClientAccess(BackupSet s) {}
		public void uploadEncryptionKey(BackupSet s, BackupSetEventSource e) { keysUploaded++; }
		public boolean isCdpEnabled(BackupSet s) { return false; }
		public File getCdpFolder(String id) { return null; }
		public void requestBackupSession(BackupSet s, String d, BackupSetEventSource e, String l, TaskOptions o, String t, BackupJob j, String token) {}
		public void requestStorageSettings(BackupSet s, String d, BackupSetEventSource e, String l, TaskOptions o, String t, BackupJob j) {}
		public Object getDestinationContext(String d) { return null; }
		/**
		 * Ignores every option, counts the task and returns a CopyTask for the given set and
		 * destination.
		 */
		public BackupTask createBackupTask(BackupTask p, String off, BackupSet s, AbstractDestination d, String l, String src, BackupSetEventSource e, Object ctx, TaskOptions o, String t, BackupMode m, boolean b1, boolean b2, boolean b3, boolean b4)
		{
			tasksCreated++;
			return new CopyTask(s, d);
		}
		public void saveDestinationSettings(String id) {}
		public void checkDataMigration(BackupSet s, AbstractDestination d, boolean w) {}
		public boolean isAccessible(BackupSet s) { return true; }
		public RetentionPolicy createRetentionPolicy()
		{
			// The returned policy only records that it was applied.
			return (srv, s, d, acc, snap, log, rm, task, filter) -> retentionApplied = true;
		}
		public BackupFilter buildFilter(BackupSet s, List values, String locale) { return null; }
	}

	/** Copies the set's sources into the destination and logs each file to its listeners. */
	static class CopyTask implements BackupTask
	{
		final BackupSet set;
		final AbstractDestination dest;
		/**
		 * Holds the listeners that each file's log event goes to; it is exposed through
		 * getEventDispatcher.
		 */
		final GeneralEvent dispatcher = new GeneralEvent();

		CopyTask(BackupSet set, AbstractDestination dest)
		{
			this.set = set;
			this.dest = dest;
		}

		public void run()
		{
			try
			{
				for (Object o : set.getSelectedSourceList())
				{
					Path from = Path.of((String) o);
					// The target is the top folder, then the set ID, then files, then the source's
					// bare file name, so sources with the same file name in different folders map
					// to one target.
					Path to = Path.of(dest.getTopDir(), set.getID(), "files", from.getFileName().toString());
					// Parent folders are made first because Files.copy does not create them.
					Files.createDirectories(to.getParent());
					Files.copy(from, to);
					// Each listener gets a JobEvent naming the file, sent only after that file's
					// copy succeeded.
					for (Object l : dispatcher.getListeners())
						((AbstractEventListener) l).onJobLog(new JobEvent(dispatcher, "Backed up " + from.getFileName()));
				}
			}
			catch (IOException e)
			{
				// run cannot throw checked exceptions, so an I/O failure is rethrown unchecked.
				throw new RuntimeException(e);
			}
		}

		public void cancel() {}
		public BackupSet getBackupSet() { return set; }
		public ReportLog getReportLog() { return (l, pn, pv, id, n, t, av, rd, od) -> {}; }
		public FilterList getFilterList() { return i -> { throw new IndexOutOfBoundsException(); }; }
		public Object getFilterOptions(FilterItem item) { return null; }
		public TaskOptions getSettings() { return new TaskOptions(); }
		public AbstractEvent getEventDispatcher() { return dispatcher; }
	}
}
