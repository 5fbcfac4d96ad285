package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.ani.fsutil.FolderIterator;

import stubs.swift.SwiftServer;

/** CloudManager's factory on an OpenStack Swift destination, against the Swift stand-in on 127.0.0.1. */
class SwiftManagerTest
{
	@TempDir
	File home;

	@Test
	void filesAreWrittenListedMovedReadAndDeletedInTheContainer() throws Exception
	{
		try (SwiftServer server = new SwiftServer("backup", "secret"))
		{
			CloudManager cm = CloudManager.create(new SwiftConfig("Swift", server.getAuthUrl(), "backup", "secret", "sets", "/top"), home,
					new BackupSettings(false), CloudSettings.getDefault());
			assertTrue(cm instanceof SwiftManager);
			try
			{
				assertTrue(cm.mkdirs("set1/empty"));
				try (OutputStream out = cm.getOutputStream("set1/job1/a b.txt", false, false, null, false))
				{
					out.write("alpha".getBytes(StandardCharsets.UTF_8));
				}
				FolderIterator it = cm.listChildren("set1");
				assertEquals("empty", ((CloudEntry) it.next()).getName());
				assertEquals("job1", ((CloudEntry) it.next()).getName());
				assertFalse(it.hasNext());
				assertEquals(5, cm.getSize("set1/job1/a b.txt"));
				cm.setLastModified("set1/job1", "a b.txt", 1500000000000L);
				assertEquals(1500000000000L, cm.getLastModified("set1/job1", "a b.txt"));
				assertTrue(cm.renameTo("set1/job1", "set1/job2"));
				assertFalse(cm.exists("set1/job1"));
				try (InputStream in = cm.openStream("set1/job2/a b.txt"))
				{
					assertEquals("alpha", new String(in.readAllBytes(), StandardCharsets.UTF_8));
				}
				assertEquals(5, cm.deleteTree("set1"));
				assertFalse(cm.exists("set1"));
			}
			finally
			{
				cm.shutdown();
			}
			CloudManager wrongKey = CloudManager.create(new SwiftConfig("Swift", server.getAuthUrl(), "backup", "wrong", "sets", "/top"), home,
					new BackupSettings(false), CloudSettings.getDefault());
			assertThrows(CloudException.class, () -> wrongKey.mkdirs("set2"));
			wrongKey.shutdown();
		}
	}
}
