/*
 * Builds a backup set from a properties file in a temp folder and checks which command
 * BackupTaskFactory.createTask returns and what that command does when run. setUp writes a source
 * tree with a deselected skip folder, loads the UserProfile and hands it to the factory. create()
 * then asks for a MANUAL task wired to the recording listener. The Engine class implements
 * FileBackupEngine by logging each call, so tests can assert the order of backups, removals and
 * the final commit.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.*;

import com.ixdaria.afc.util.Task;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.event.JobStatus;
import com.ixdaria.obx.cxp.cloud.LocalDestination;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The command factory and the FILE and CDP commands, on a settings file over a temp folder. */
class BackupTaskFactoryTest
{
	@TempDir
	Path dir;

	UserProfile profile;
	BackupSet set;
	LocalDestination dest;
	BackupTaskFactory factory = new BackupTaskFactory();
	Engine engine = new Engine();
	/**
	 * Collects every onError message, so tests can check failures by their text.
	 */
	List<String> errors = new ArrayList<String>();
	BackupSetListener listener = new BackupSetListener()
	{
		public void onInfo(String id, String message) {}
		public void onError(String id, String message) { errors.add(message); }
		public void onCompleted(String id, boolean ok) {}
	};

	/** Records what the command sends; a file named "bad.txt" fails. */
	static class Engine implements FileBackupEngine
	{
		final List<String> calls = new ArrayList<String>();

		public void backupFile(BackupRunInfo run, BackupFile file) throws Exception
		{
			// Throwing for bad.txt lets a test see that one failing file is reported while the
			// other files are still backed up.
			if (file.getPath().endsWith("bad.txt")) throw new Exception("cannot read");
			calls.add("backup " + file.getPath());
		}
		public void removeFile(BackupRunInfo run, BackupFile file) { calls.add("remove " + file.getPath()); }
		public void renameFile(BackupRunInfo run, BackupFile file) { calls.add("rename " + file.getRenamedFrom() + " " + file.getPath()); }
		public void commit(BackupRunInfo run) { calls.add("commit " + run.getJobName()); }
	}

	@BeforeEach
	void setUp() throws Exception
	{
		Path src = Files.createDirectories(dir.resolve("src/sub"));
		Files.createDirectories(dir.resolve("src/skip"));
		Files.writeString(dir.resolve("src/a.txt"), "alpha");
		Files.writeString(dir.resolve("src/sub/b.txt"), "beta");
		Files.writeString(dir.resolve("src/skip/c.txt"), "gamma");
		Files.createDirectories(dir.resolve("dest"));
		Path file = dir.resolve("settings.properties");
		// The backupSet.100 keys define set 100 with one source, one deselected folder and
		// destination 200. The trailing empty string ends the file with a newline.
		Files.writeString(file, String.join("\n",
				"user.id=u1",
				"backupSet.100.name=Docs",
				"backupSet.100.type=FILE",
				"backupSet.100.workingDir=" + dir.resolve("work"),
				"backupSet.100.source.1=" + dir.resolve("src"),
				"backupSet.100.deselected.1=" + dir.resolve("src/skip"),
				"backupSet.100.destination.200.name=Local",
				"backupSet.100.destination.200.topDir=" + dir.resolve("dest"), ""));
		profile = UserProfile.load(file.toFile());
		set = (BackupSet) profile.getUser().getBackupSet("100");
		dest = (LocalDestination) set.getDestination("200");
		factory.setUserProfile(profile);
	}

	Task create(String backupType)
	{
		return factory.createTask(set, "u1", backupType, "MANUAL", dest, listener, null);
	}

	@Test
	void aFileBackupRunsItsJobAndHandsTheSelectedFilesToTheEngine() throws Exception
	{
		// An OFFSITE task for a FILE set is a plain FileBackupCommand, not a subclass, which the
		// exact class check below pins down.
		FileBackupCommand cmd = (FileBackupCommand) create("OFFSITE");
		assertEquals(FileBackupCommand.class, cmd.getClass());
		cmd.setEngine(engine);
		// run executes on the test thread, so the engine calls and the result are complete when it
		// returns.
		cmd.run();

		assertTrue(cmd.getResult().isSuccessful(), errors.toString());
		assertEquals(JobStatus.COMPLETED, cmd.getJob().getStatus());
		String src = dir.resolve("src").toString();
		// The source folder comes first, then each folder before its contents. skip and its c.txt
		// never reach the engine because the deselected path filters them out, and commit closes
		// the job.
		assertEquals(List.of("backup " + src, "backup " + src + File.separator + "a.txt", "backup " + src + File.separator + "sub",
				"backup " + src + File.separator + "sub" + File.separator + "b.txt", "commit " + set.getBackupJobName()), engine.calls);
		// On success the job name is written to LastBackupTime in the set's home, and the job's
		// JobProcess is no longer running.
		assertEquals(set.getBackupJobName(), Files.readString(profile.getBackupSetHome("100").toPath().resolve("LastBackupTime")));
		assertFalse(new JobProcess(profile.getBackupSetHome("100"), cmd.getJobName(), null, null).isRunning());
	}

	@Test
	void aFileThatFailsIsAnErrorOfTheJobAndTheOthersAreStillBackedUp() throws Exception
	{
		Files.writeString(dir.resolve("src/bad.txt"), "x");
		FileBackupCommand cmd = (FileBackupCommand) create("OFFSITE");
		cmd.setEngine(engine);
		cmd.run();

		assertFalse(cmd.getResult().isSuccessful());
		assertNotEquals(JobStatus.COMPLETED, cmd.getJob().getStatus());
		// The engine's exception text is reported after the file's path, so the message contains
		// "bad.txt: cannot read".
		assertTrue(errors.stream().anyMatch(e -> e.contains("bad.txt: cannot read")), errors.toString());
		assertTrue(engine.calls.contains("backup " + dir.resolve("src/sub/b.txt")));
	}

	@Test
	void aStopAskedWhileAFileIsStoredEndsTheJobBeforeTheNextFile() throws Exception
	{
		FileBackupCommand cmd = (FileBackupCommand) create("OFFSITE");
		Engine stopping = new Engine()
		{
			public void backupFile(BackupRunInfo run, BackupFile file) throws Exception
			{
				super.backupFile(run, file);
				// cancel is called from inside an engine call, so the stop takes effect between
				// files: a.txt completes, sub is never started and the job ends INTERRUPTED.
				if (file.getPath().endsWith("a.txt")) cmd.cancel();
			}
		};
		cmd.setEngine(stopping);
		cmd.run();

		String src = dir.resolve("src").toString();
		assertEquals(List.of("backup " + src, "backup " + src + File.separator + "a.txt"), stopping.calls.subList(0, 2));
		assertFalse(stopping.calls.contains("backup " + src + File.separator + "sub"), stopping.calls.toString());
		assertEquals(JobStatus.INTERRUPTED, cmd.getJob().getStatus());
		assertFalse(cmd.getResult().isSuccessful());
	}

	@Test
	void withoutAnEngineTheBackupEndsWithTheEngineError()
	{
		StandardBackupCommand cmd = (StandardBackupCommand) create("OFFSITE");
		// No setEngine call is made here, so run fails with the "not in this build" engine error
		// instead of throwing.
		cmd.run();

		assertFalse(cmd.getResult().isSuccessful());
		assertTrue(errors.stream().anyMatch(e -> e.contains("file backup engine is not in this build")), errors.toString());
	}

	@Test
	void eachTypeGetsItsCommandAndATypeNoFactoryKnowsEndsWithNotInThisBuild()
	{
		// A type string the factory has no branch for yields UnsupportedBackupCommand, whose run
		// reports the type and the class as not in this build.
		set.setType("Office 365");
		StandardBackupCommand cmd = (StandardBackupCommand) create("OFFSITE");
		assertEquals(UnsupportedBackupCommand.class, cmd.getClass());
		cmd.run();
		assertTrue(errors.get(0).contains("\"Office 365\" backup set (UnsupportedBackupCommand) is not in this build"), errors.toString());
		set.setType("Oracle Database Server");
		assertEquals(OracleBackupCommand.class, create("OFFSITE").getClass());

		set.setType("Microsoft Windows Virtualization");
		// For the virtualization type, the application version picks the command: 6.29 gives the
		// classic command and 7.3.0 the other one.
		set.setApplicationVersion("6.29");
		assertEquals(HyperVClassicBackupCommand.class, create("OFFSITE").getClass());
		set.setApplicationVersion("7.3.0");
		assertEquals(HyperVBackupCommand.class, create("OFFSITE").getClass());
		set.setType("Microsoft SQL Server");
		// Backup mode "1" on the SQL type selects the VSS command.
		set.setMSSQLBackupMode("1");
		assertEquals(MsSqlVssBackupCommand.class, create("OFFSITE").getClass());
	}

	@Test
	void aFileBackupStopsTheRunningCdpJobOfTheSet() throws Exception
	{
		File home = profile.getBackupSetHome("100");
		home.mkdirs();
		// A running CDP job is registered for the same set under the name buildName gives it. Just
		// creating a file backup task, without running it, asks that job to stop.
		JobProcess cdp = new JobProcess(home, JobProcess.buildName("FILE", "Docs", "BACKUP", "CDP"), null, null);
		cdp.markRunning();
		create("OFFSITE");
		assertTrue(cdp.isStopRequested());
	}

	@Test
	@Timeout(20)
	void cdpHandsTheQueuedChangesToTheEngineOneByOne() throws Exception
	{
		CdpBackupCommand cmd = (CdpBackupCommand) create("CDP");
		Path queue = Files.createDirectories(dir.resolve("work/100/cdp"));
		String a = dir.resolve("src/a.txt").toString();
		String b = dir.resolve("src/sub/b.txt").toString();
		// Each queue line is a code and a path separated by a tab. Here 3 and 1 lead to backups
		// and 2 to a removal. A path queued twice is handled once, at its last place: a.txt is
		// both first and last, so the order becomes gone, b, a.
		Files.writeString(queue.resolve("0001.queue"), "3\t" + a + "\n2\t" + dir.resolve("src/gone.txt") + "\n1\t" + b + "\n3\t" + a + "\n");
		cmd.setEngine(engine);
		cmd.run();

		assertTrue(cmd.getResult().isSuccessful(), errors.toString());
		assertEquals(List.of("remove " + dir.resolve("src/gone.txt"), "backup " + b, "backup " + a, "commit " + set.getBackupJobName()), engine.calls);
		// A queue file whose changes were handled is removed.
		assertFalse(Files.exists(queue.resolve("0001.queue")));
	}

	@Test
	void theNearerOfTheSelectedAndDeselectedPathsDecides()
	{
		String s = File.separator;
		// The nearest enclosing selected or deselected path decides. /a/x lies only under the
		// selected /a, /a/b/y is nearest to the deselected /a/b, and /a/b/c/z is nearest to the
		// selected /a/b/c. /ab is not under /a because matching is by whole path components.
		SelectionFilter f = new SelectionFilter(List.of(s + "a", s + "a" + s + "b" + s + "c"), List.of(s + "a" + s + "b"));
		assertTrue(f.isSelected(s + "a" + s + "x"));
		assertFalse(f.isSelected(s + "a" + s + "b" + s + "y"));
		assertTrue(f.isSelected(s + "a" + s + "b" + s + "c" + s + "z"));
		assertFalse(f.isSelected(s + "ab"));
	}

	@Test
	void theRootSelectsEverythingUnderIt()
	{
		String s = File.separator;
		// With the root selected, everything is included except what a nearer deselected path
		// covers.
		SelectionFilter f = new SelectionFilter(List.of(s), List.of(s + "a" + s + "b"));
		assertTrue(f.isSelected(s + "a" + s + "x"));
		assertFalse(f.isSelected(s + "a" + s + "b" + s + "y"));
	}
}
