/*
 * Backs up a small tree (d, d/e, d/a.txt, d/e/f.txt, b.txt) as JOB1 into a real CloudBasic index
 * on a local destination before each test, and closes that index after each test. Each test then
 * builds a BackupContext for JOB2, runs one or more task objects synchronously, and reads back the
 * index's Current entries at and below the source folder. The assertions read an entry's
 * ExistAfter as the job its version starts at and ExistBefore as the job it ends at, and they look
 * at data paths to see which job's data is used. The job's log is checked for ERROR lines, and its
 * messages are printed when an assertion fails.
 */
package com.ixdaria.obx.core.backup.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.afc.util.LimitManager;
import com.ixdaria.backup.BackupLogger;
import com.ixdaria.backup.BackupSetInfo;
import com.ixdaria.backup.BatchJobContext;
import com.ixdaria.backup.BlockSet;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.EntryCursor;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.PathMapper;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.Session;
import com.ixdaria.backup.TaskType;
import com.ixdaria.backup.VmBackupFile;
import com.ixdaria.backup.VmDiskRule;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.LocalDestination;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file engine's tasks on a set's index between two jobs: a deleted folder, a moved file and a
 * changed attribute, over a real index (CloudBasic) on a local destination.
 */
class ObxFileTasksTest
{
	/**
	 * Job names are timestamps, so job data folders under the destination begin with "20", which
	 * the last test relies on when it counts them.
	 */
	static final String JOB1 = "2026-01-01-00-00-00";
	static final String JOB2 = "2026-01-02-00-00-00";

	@TempDir
	Path tmp;

	BackupSet set;
	LocalDestination dest;
	CloudBasic index;
	Path src;

	@BeforeEach
	void firstJob() throws Exception
	{
		dest = new LocalDestination();
		dest.setID("7");
		dest.setTopDir(tmp.resolve("dest").toString());
		set = new BackupSet();
		set.setID("100");
		set.setName("Docs");
		set.setType("FILE");
		set.setWorkingDir(tmp.resolve("work").toString());
		// The engine supplies only its cloud manager, through which the BlockSet writes data under
		// "<set id>/obx".
		CloudFileBackupEngine storage = new CloudFileBackupEngine(dest, set.getWorkingDir(), set.getID(), false);
		// The index lives in tmp/idx, the same folder that every context's BatchJobContext and
		// every CloudRemoteBDB below are given.
		index = new CloudBasic("u", set.getName(), set.getID(), false, tmp.resolve("idx").toFile(), "index", new VmDiskRule(),
				new BlockSet(dest.getID(), storage.getCloudManager(), set.getID() + "/obx"), new BackupLogger(), 0, false, false, true,
				new BackupSetInfo(set.getID(), set.getName(), set.getType()));
		src = tmp.resolve("src");
		Files.createDirectories(src.resolve("d/e"));
		Files.writeString(src.resolve("d/a.txt"), "alpha");
		Files.writeString(src.resolve("d/e/f.txt"), "foxtrot");
		Files.writeString(src.resolve("b.txt"), "bravo");
		BackupContext job1 = context(JOB1);
		// Folders are submitted before the files below them.
		for (String p : new String[] { "d", "d/e", "d/a.txt", "d/e/f.txt", "b.txt" })
			job1.submit(request(src.resolve(p)));
		// The submissions finish only after waitForCompletion, so the failure check must come
		// after it.
		job1.waitForCompletion();
		assertEquals(0, job1.log.getFailures().size(), job1.log.getMessages().toString());
	}

	@AfterEach
	void close() throws Exception
	{
		index.close();
	}

	BackupContext context(String job) throws Exception
	{
		// The PathMapper returns each path unchanged, because the requests already carry real
		// local paths.
		BackupContext c = new BackupContext(new JobContext(job, Locale.ROOT), new Session("u", dest.getID()), set, dest.getID(), null, job, index, null,
				new BackupStatus("backup", set.getName(), "", "", 0), "", new LimitManager(100, 1L << 26), new PathMapper()
				{
					public String toLocalPath(String path)
					{
						return path;
					}
				});
		// initialize must come before setSnapshotVersion, and the snapshot version is the job
		// name.
		c.initialize(new BatchJobContext(set.getID(), job, tmp.resolve("idx").toFile()), true);
		c.setSnapshotVersion(job);
		return c;
	}

	static VmBackupFile request(Path p) throws Exception
	{
		boolean dir = Files.isDirectory(p);
		VmBackupFile e = new VmBackupFile();
		e.setPath(p.toString());
		e.setLocalPath(p.toString());
		// The type is set twice, first as the text "T" or "F" and then as the byte 0 for a folder
		// or 2 for a file. Folders get size 0 and the NEW_DIRECTORY task type.
		e.setType(dir ? "T" : "F");
		e.setType((byte) (dir ? 0 : 2));
		e.setTaskType(dir ? TaskType.NEW_DIRECTORY : TaskType.NEW_FILE);
		e.setSize(dir ? 0 : Files.size(p));
		e.setLastModified(p.toFile().lastModified());
		return e;
	}

	/** The entries of Current at and below the folder, by path. */
	Map<String, com.ixdaria.backup.BackupFileEntry> current()
	{
		Map<String, com.ixdaria.backup.BackupFileEntry> m = new TreeMap<String, com.ixdaria.backup.BackupFileEntry>();
		for (EntryCursor c = index.findEntries("Current", src.toString()); c.hasNext();)
		{
			com.ixdaria.backup.BackupFileEntry bf = c.nextEntry();
			// Keys are paths relative to src. When a path has several versions, put keeps the last
			// one the cursor returns.
			m.put(src.relativize(Path.of(bf.getPath())).toString(), bf);
		}
		return m;
	}

	@Test
	void theSyncTaskKeepsAnUnchangedFileVersionsAChangedOrNewOneReplacesAFolderThatBecameAFileAndSkipsAVanishedPath() throws Exception
	{
		Files.writeString(src.resolve("b.txt"), "bravo, changed");
		// b.txt's time moves 5 seconds later, so its timestamp differs from JOB1's as well as its
		// size.
		src.resolve("b.txt").toFile().setLastModified(src.resolve("b.txt").toFile().lastModified() + 5000L);
		Files.writeString(src.resolve("d/n.txt"), "november");
		Files.delete(src.resolve("d/e/f.txt"));
		Files.delete(src.resolve("d/e"));
		// d/e was a folder in JOB1 and is now a file of the same name.
		Files.writeString(src.resolve("d/e"), "echo is a file now");
		BackupContext job2 = context(JOB2);
		// This is the JOB2 view of the same index, handed to the sync tasks as the current state.
		CloudRemoteBDB current = new CloudRemoteBDB(new JobContext(JOB2, Locale.ROOT, new com.ixdaria.backup.Credentials("u", "")), set,
				tmp.resolve("idx").toString(), null, JOB2, index);
		ReplayStats stats = new ReplayStats();
		for (String p : new String[] { "d/a.txt", "b.txt", "d/n.txt", "d/e" })
			new BackupTaskBase(job2, request(src.resolve(p)), index, stats, current, null).run();
		// a path gone before its task runs is skipped
		VmBackupFile gone = request(src.resolve("b.txt"));
		// The request is built from the existing b.txt so that it gets a size and a time, and then
		// only its paths are pointed at a file that does not exist.
		gone.setPath(src.resolve("gone.txt").toString());
		gone.setLocalPath(src.resolve("gone.txt").toString());
		new BackupTaskBase(job2, gone, index, stats, current, null).run();
		job2.waitForCompletion();

		Map<String, Integer> versions = new TreeMap<String, Integer>();
		Map<String, String> newest = new TreeMap<String, String>();
		for (EntryCursor c = index.findEntries("Current", src.toString()); c.hasNext();)
		{
			com.ixdaria.backup.BackupFileEntry bf = c.nextEntry();
			String p = src.relativize(Path.of(bf.getPath())).toString();
			versions.merge(p, 1, Integer::sum);
			// Only the active version's type and start job are recorded for each path.
			if (bf.isActive())
				newest.put(p, bf.getFileType() + "@" + bf.getExistAfter());
		}
		// The unchanged a.txt keeps its single JOB1 version, while b.txt gains a second version
		// that starts at JOB2.
		assertEquals(1, versions.get("d/a.txt"));
		assertEquals("F@" + JOB1, newest.get("d/a.txt"));
		assertEquals(2, versions.get("b.txt"));
		assertEquals("F@" + JOB2, newest.get("b.txt"));
		assertEquals("F@" + JOB2, newest.get("d/n.txt"));
		assertEquals("F@" + JOB2, newest.get("d/e"));
		// When d/e turns into a file, the f.txt that was below the old folder ends at JOB2.
		assertEquals(JOB2, current().get("d/e/f.txt").getExistBefore());
		assertFalse(versions.containsKey("gone.txt"));
		assertTrue(job2.log.getMessages().stream().noneMatch(m -> m.startsWith("ERROR")), job2.log.getMessages().toString());
	}

	@Test
	void aDeletedFolderEndsWithAllBelowItAtTheJobAndAPathNotInTheIndexIsNoError() throws Exception
	{
		BackupContext job2 = context(JOB2);
		ReplayStats stats = new ReplayStats();
		VmBackupFile d = new VmBackupFile();
		d.setPath(src.resolve("d").toString());
		// DeleteTask needs only the path, and here it is the folder d.
		new DeleteTask(job2, d, index, stats, null, null).run();
		VmBackupFile none = new VmBackupFile();
		none.setPath(src.resolve("none").toString());
		new DeleteTask(job2, none, index, stats, null, null).run();

		Map<String, com.ixdaria.backup.BackupFileEntry> cur = current();
		for (String p : new String[] { "d", "d/e", "d/a.txt", "d/e/f.txt" })
		{
			// Every entry at or below d ends at JOB2 and still starts at JOB1, while b.txt outside
			// d stays active.
			assertEquals(JOB2, cur.get(p).getExistBefore(), p);
			assertEquals(JOB1, cur.get(p).getExistAfter(), p);
		}
		assertTrue(cur.get("b.txt").isActive());
		// The delete count is 1 for the folder task rather than the four entries ended. The path
		// missing from the index adds no count and records no result.
		assertEquals(1, stats.getFiles(com.ixdaria.backup.FileStatType.DELETE_FILE)[0]);
		assertEquals(Boolean.TRUE, stats.getResult(d.getPath()));
		assertEquals(null, stats.getResult(none.getPath()));
		assertTrue(job2.log.getMessages().stream().noneMatch(m -> m.startsWith("ERROR")), job2.log.getMessages().toString());
	}

	@Test
	void aMovedFileKeepsTheDataOfTheJobThatStoredItAndAMissingSourceFailsTheMove() throws Exception
	{
		BackupContext job2 = context(JOB2);
		ReplayStats stats = new ReplayStats();
		VmBackupFile mv = request(src.resolve("b.txt"));
		mv.setSourcePath(src.resolve("b.txt").toString());
		// Only the index is moved here, from b.txt to c.txt, and b.txt stays on disk.
		mv.setPath(src.resolve("c.txt").toString());
		new MoveFileTask(job2, mv, index, null, stats, null, null).run();

		com.ixdaria.backup.BackupFileEntry c = current().get("c.txt");
		assertEquals(JOB2, c.getExistAfter());
		// The moved entry starts at JOB2 but keeps JOB1's data path, and no JOB2 data folder is
		// created.
		assertTrue(c.getDataPath().contains(JOB1), c.getDataPath());
		assertFalse(Files.exists(tmp.resolve("dest").resolve(set.getID()).resolve("obx").resolve(JOB2)));
		assertEquals(Boolean.TRUE, stats.getResult(mv.getPath()));

		VmBackupFile gone = request(src.resolve("b.txt"));
		// The source path is absent from the index, so the move records FALSE, logs an ERROR
		// naming gone.txt and creates no g.txt entry.
		gone.setSourcePath(src.resolve("gone.txt").toString());
		gone.setPath(src.resolve("g.txt").toString());
		new MoveFileTask(job2, gone, index, null, stats, null, null).run();
		assertEquals(Boolean.FALSE, stats.getResult(gone.getPath()));
		assertTrue(job2.log.getMessages().stream().anyMatch(m -> m.startsWith("ERROR") && m.contains("gone.txt")), job2.log.getMessages().toString());
		assertFalse(current().containsKey("g.txt"));
	}

	@Test
	void aMovedFolderMovesItsTreeWithItsDataAndEndsTheOldFolder() throws Exception
	{
		// The folder is moved on disk first, and the request then names the new path r with d as
		// both its source and original path.
		Files.move(src.resolve("d"), src.resolve("r"));
		BackupContext job2 = context(JOB2);
		CloudRemoteBDB current = new CloudRemoteBDB(new JobContext(JOB2, Locale.ROOT, new com.ixdaria.backup.Credentials("u", "")), set,
				tmp.resolve("idx").toString(), null, JOB2, index);
		VmBackupFile mv = request(src.resolve("r"));
		mv.setSourcePath(src.resolve("d").toString());
		mv.setOriginalPath(src.resolve("d").toString());
		new MoveDirectoryTask(job2, mv, index, new ReplayStats(), current, null).run();

		Map<String, com.ixdaria.backup.BackupFileEntry> cur = current();
		for (String p : new String[] { "r/a.txt", "r/e/f.txt" })
		{
			// Files under r start at JOB2 but still use JOB1's data, and the old folder d ends at
			// JOB2.
			assertEquals(JOB2, cur.get(p).getExistAfter(), p);
			assertTrue(cur.get(p).getDataPath().contains(JOB1), p);
		}
		assertTrue(cur.get("r").isDirectory());
		assertEquals(JOB2, cur.get("d").getExistBefore());
		assertTrue(job2.log.getMessages().stream().noneMatch(m -> m.startsWith("ERROR")), job2.log.getMessages().toString());
	}

	@Test
	void aChangedAttributeUpdatesTheCurrentVersionWithoutANewOne() throws Exception
	{
		BackupContext job2 = context(JOB2);
		VmBackupFile a = request(src.resolve("d/a.txt"));
		a.setAttributes("hidden");
		a.setLastModified(1234000L);
		// Attributes and the modified time are changed on the current version in place, so it
		// still starts at JOB1.
		new ChangeTimeUpdateTask(job2, a, index, new ReplayStats()).run();

		VmBackupFile b = request(src.resolve("b.txt"));
		b.setAttributes("archive");
		// A change to the attributes alone leaves b.txt's JOB1 version and its 5-byte size as they
		// were.
		new FileAttributeBackupTask(job2, b, index, null, new ReplayStats(), null, null).run();

		com.ixdaria.backup.BackupFileEntry e = current().get("d/a.txt");
		assertEquals("hidden", e.getAttributes());
		assertEquals(1234000L, e.getModifiedTime());
		assertEquals(JOB1, e.getExistAfter());
		com.ixdaria.backup.BackupFileEntry f = current().get("b.txt");
		assertEquals("archive", f.getAttributes());
		assertEquals(JOB1, f.getExistAfter());
		assertEquals(5L, f.getFileSize());
		assertTrue(job2.log.getMessages().stream().noneMatch(m -> m.startsWith("ERROR")), job2.log.getMessages().toString());
		// A single job folder under the set's obx data, JOB1's, shows that neither task uploaded
		// data.
		assertEquals(1, Files.list(tmp.resolve("dest").resolve(set.getID()).resolve("obx")).filter(p -> p.getFileName().toString().startsWith("20")).count());
	}
}
