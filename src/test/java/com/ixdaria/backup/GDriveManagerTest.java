/*
 * Runs CloudManager, built by its factory from a GDriveConfig whose root URL points at a local
 * Drive server, through writes, listings, reads, moves and deletes. start builds a fresh server
 * and manager before each test, and stop shuts the manager down before closing the server. The
 * tests share two helpers: write stores UTF-8 text through getOutputStream, and names collects the
 * entry names that listChildren yields for a folder.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.gdrive.GoogleDriveServer;

/** CloudManager's factory on a Google Drive destination, through the Drive v3 library and the local Drive stand-in. */
class GDriveManagerTest
{
	@TempDir
	File home;

	private GoogleDriveServer server;
	private CloudManager cm;

	@BeforeEach
	void start() throws Exception
	{
		server = new GoogleDriveServer();
		GDriveConfig config = new GDriveConfig("Drive", "client-1", "secret-1", "refresh-1", "access-1", "top");
		config.setRootUrl(server.getRootUrl());
		cm = CloudManager.create(config, home, new BackupSettings(false), CloudSettings.getDefault());
	}

	@AfterEach
	void stop()
	{
		cm.shutdown();
		server.close();
	}

	private void write(String path, String text) throws Exception
	{
		try (OutputStream out = cm.getOutputStream(path, false, false, null, false))
		{
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private List<String> names(String folder)
	{
		List<String> names = new ArrayList<>();
		com.ixdaria.ani.fsutil.FolderIterator it = cm.listChildren(folder);
		while (it.hasNext())
			names.add(((CloudEntry) it.next()).getName());
		return names;
	}

	@Test
	void filesAreWrittenListedReadMovedAndDeletedOnDrive() throws Exception
	{
		assertTrue(cm instanceof GDriveManager);
		assertTrue(cm.mkdirs("set1/job1"));
		write("set1/job1/a.txt", "alpha");
		assertTrue(cm.isFile("set1/job1/a.txt"));
		assertTrue(cm.isDirectory("set1/job1"));
		assertEquals(5, cm.getSize("set1/job1/a.txt"));
		try (InputStream in = cm.getInputStream("set1/job1/a.txt", false, false, null))
		{
			assertEquals("alpha", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		write("set1/job1/a.txt", "beta!!");
		// After the second write the folder still holds a single entry. Its size of 6 matches the
		// new content "beta!!", not the first 5 bytes.
		assertEquals(List.of("a.txt"), names("set1/job1"), "a second write replaces the file");
		assertEquals(6, cm.getSize("set1/job1/a.txt"));

		// moveEntry changes folder and name in one call, and "set1/job2" did not exist before it;
		// the old path must then be gone.
		assertTrue(cm.moveEntry("set1/job1", "a.txt", "set1/job2", "b.txt"));
		assertFalse(cm.exists("set1/job1/a.txt"));
		try (InputStream in = cm.openStream("set1/job2/b.txt"))
		{
			assertEquals("beta!!", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// Deleting "set1" takes its whole subtree, so b.txt under job2 is gone too. Opening a path
		// that never existed throws CloudException.
		assertTrue(cm.deleteFile("set1"));
		assertFalse(cm.exists("set1/job2/b.txt"));
		assertThrows(CloudException.class, () -> cm.openStream("set1/none.txt"));
	}

	/** Compressed entries carry size and time in their names; a gzipped listing gives them back. */
	@Test
	void compressedEntriesAreListedByTheirOwnNames() throws Exception
	{
		// The entry is marked compressed, so its stored name carries its time and size. The
		// listing must report size 0x1f4 and time 0x18c even though only the two bytes "zz" are
		// written.
		String stored = cm.buildEntryPath("", new CloudEntry("r.log", EntryType.FILE, 0x18c, 0x1f4, -1, true, false), true, false);
		write("set1/" + stored, "zz");
		// listFolder yields one GDriveFileAttribute per stored entry, with its Drive file id
		// filled in. The single stored file gives exactly one entry.
		com.ixdaria.ani.fsutil.FolderIterator it = ((GDriveManager) cm).listFolder("set1", true, false);
		assertTrue(it.hasNext());
		GDriveFileAttribute e = (GDriveFileAttribute) it.next();
		assertEquals("r.log", e.getName());
		assertEquals(0x1f4, e.getSize());
		assertEquals(0x18c, e.getLastModified());
		assertNotNull(e.getFileId());
		assertFalse(it.hasNext());
	}

	/** A full Drive aborts the job; an unreachable one fails the write. */
	@Test
	void aRefusedUploadFailsTheWrite() throws Exception
	{
		assertTrue(cm.mkdirs("set1"));
		// With the server's quota set to 3, the five-byte upload is refused. That refusal surfaces
		// as CloudAbortException with code "GDrive" and leaves no file behind. A closed server
		// instead gives a plain CloudException.
		server.setQuota(3);
		CloudAbortException full = assertThrows(CloudAbortException.class, () -> write("set1/c.txt", "gamma"));
		assertEquals("GDrive", full.getCode());
		assertFalse(cm.exists("set1/c.txt"));
		server.close();
		assertThrows(CloudException.class, () -> write("set1/c.txt", "gamma"));
	}

	@Test
	void aFileMovedOntoAnotherReplacesIt() throws Exception
	{
		write("set1/index.tmp", "new index");
		write("set1/index.db", "old index");
		// Moving onto an existing name replaces the target: one entry remains, and it holds the
		// moved file's content.
		assertTrue(cm.moveEntry("set1", "index.tmp", "set1", "index.db"));
		assertEquals(List.of("index.db"), names("set1"));
		try (InputStream in = cm.openStream("set1/index.db"))
		{
			assertEquals("new index", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
