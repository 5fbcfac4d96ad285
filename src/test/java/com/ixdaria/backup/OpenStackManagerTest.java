package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.ani.fsutil.FolderIterator;

import stubs.swift.SwiftServer;

/** CloudManager's factory on an OpenStack destination signed in through identity v2.0, against the Swift stand-in on 127.0.0.1. */
class OpenStackManagerTest
{
	@TempDir
	File home;

	@Test
	void filesAreWrittenListedMovedReadAndDeletedAfterTheIdentitySignIn() throws Exception
	{
		try (SwiftServer server = new SwiftServer("backup", "secret"))
		{
			int port = URI.create(server.getAuthUrl()).getPort();
			CloudManager cm = CloudManager.create(new OpenStackConfig("OpenStack", "127.0.0.1", port, false, "t1", "backup", "secret", "sets", "/top"), home,
					new BackupSettings(false), CloudSettings.getDefault());
			assertTrue(cm instanceof OpenStackManager);
			try (OutputStream out = cm.getOutputStream("set1/job1/a b.txt", false, false, null, false))
			{
				out.write("alpha".getBytes(StandardCharsets.UTF_8));
			}
			assertTrue(cm.mkdirs("set1/empty"));
			cm.shutdown();

			CloudManager again = CloudManager.create(new OpenStackConfig("OpenStack", "127.0.0.1", port, false, "t1", "backup", "secret", "sets", "/top"), home,
					new BackupSettings(false), CloudSettings.getDefault());
			List<String> names = new ArrayList<>();
			for (FolderIterator it = again.listChildren("set1"); it.hasNext();)
				names.add(((CloudEntry) it.next()).getName());
			names.sort(null);
			assertEquals(List.of("empty", "job1"), names);
			// Five is the UTF-8 byte count of "alpha", read back by the second manager.
			assertEquals(5, again.getSize("set1/job1/a b.txt"));
			assertTrue(again.renameTo("set1/job1", "set1/job2"));
			assertFalse(again.exists("set1/job1"));
			try (InputStream in = again.openStream("set1/job2/a b.txt"))
			{
				assertEquals("alpha", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			assertEquals(5, again.deleteTree("set1"));
			assertFalse(again.exists("set1"));
			again.shutdown();

			// create returns without error on the wrong password; the refusal comes as a
			// CloudException from the first call, mkdirs.
			CloudManager refused = CloudManager.create(new OpenStackConfig("OpenStack", "127.0.0.1", port, false, "t1", "backup", "wrong", "sets", "/top"), home,
					new BackupSettings(false), CloudSettings.getDefault());
			assertThrows(CloudException.class, () -> refused.mkdirs("set2"));
		}
	}
}
