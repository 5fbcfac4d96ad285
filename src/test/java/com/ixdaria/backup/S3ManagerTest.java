/*
 * Drives an S3Manager, built by CloudManager.create, against s3rver started once for the class. It
 * covers folders, writes, listing, type and size checks, modification time, rename, read, delete
 * and a refused key. start launches the server and the tests are skipped when it cannot be
 * started; stop closes it. manager builds each manager from the same config with only the access
 * key varying, and names drains a listing into a sorted list.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.support.LocalNpmServer;

/** CloudManager's factory on an S3 destination, against npm's s3rver started here on 127.0.0.1 (its key pair: S3RVER/S3RVER). */
class S3ManagerTest
{
	@TempDir
	static File tmp;

	static LocalNpmServer server;

	static int port;

	@BeforeAll
	static void start() throws Exception
	{
		server = LocalNpmServer.start("s3rver", new File(tmp, "s3rver.log"), "-d", new File(tmp, "data").getPath(), "-a", "127.0.0.1", "-p", "{port}", "-s");
		// A null server means s3rver could not be started, and assumeTrue then skips the tests
		// instead of failing them.
		assumeTrue(server != null, "s3rver (npm) not installed");
		port = server.port;
	}

	@AfterAll
	static void stop() throws Exception
	{
		// Guards the case where start returned null.
		if (server != null)
		{
			server.close();
		}
	}

	private static CloudManager manager(String accessKeyId) throws CloudException
	{
		return CloudManager.create(new S3Config("S3", "127.0.0.1", port, false, accessKeyId, "S3RVER", "backups", "/top"), tmp,
				new BackupSettings(false), CloudSettings.getDefault());
	}

	private static List<String> names(FolderIterator it)
	{
		List<String> names = new ArrayList<>();
		while (it.hasNext())
			names.add(((CloudEntry) it.next()).getName());
		it.close();
		// Sorting removes any dependence on the order in which the listing returns names.
		names.sort(null);
		return names;
	}

	@Test
	void filesAreWrittenListedMovedReadAndDeletedInTheBucket() throws Exception
	{
		CloudManager cm = manager("S3RVER");
		assertTrue(cm instanceof S3Manager);
		try
		{
			assertTrue(cm.mkdirs("set1/empty"));
			try (OutputStream out = cm.getOutputStream("set1/job1/a.txt", false, false, null, false))
			{
				out.write("alpha".getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(List.of("empty", "job1"), names(cm.listChildren("set1")));
			assertTrue(cm.isDirectory("set1/empty"));
			assertTrue(cm.isFile("set1/job1/a.txt"));
			assertEquals(5, cm.getSize("set1/job1/a.txt"));
			cm.setLastModified("set1/job1", "a.txt", 1500000000000L);
			// The value set in milliseconds must come back unchanged.
			assertEquals(1500000000000L, cm.getLastModified("set1/job1", "a.txt"));

			assertTrue(cm.renameTo("set1/job1", "set1/job2"));
			assertFalse(cm.exists("set1/job1"));
			// A separate manager reads the renamed file, so the content is fetched from the bucket
			// and not from state held in cm.
			CloudManager other = manager("S3RVER");
			try (InputStream in = other.openStream("set1/job2/a.txt"))
			{
				assertEquals("alpha", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			other.shutdown();
			assertEquals(5, cm.deleteTree("set1"));
			assertFalse(cm.exists("set1"));
			// After deleteTree, the removed file can no longer be opened.
			assertThrows(CloudException.class, () -> cm.openStream("set1/job2/a.txt"));
		}
		finally
		{
			cm.shutdown();
		}
	}

	@Test
	void anUnknownAccessKeyIsRefused() throws Exception
	{
		CloudManager cm = manager("OTHER");
		CloudException e = assertThrows(CloudException.class, () -> cm.mkdirs("set9"));
		// The server's error code must be carried in the exception message.
		assertTrue(e.getMessage().contains("InvalidAccessKeyId"), e.getMessage());
		cm.shutdown();
	}
}
