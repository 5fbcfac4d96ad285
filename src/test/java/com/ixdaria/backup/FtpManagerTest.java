/*
 * Starts a LocalFtpServer rooted at the temp directory before each test and stops it afterwards.
 * CloudManager.create receives an FTP config with top directory /top and must return an FtpManager
 * whose paths resolve under home/top. The test writes a file, checks it on disk, reads its size,
 * listing and content back, and deletes the tree. It then expects opening a missing file to throw.
 * shutdown runs in a finally block so the manager is released even when an assertion fails.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.ixdaria.support.LocalFtpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CloudManager's factory on an FTP destination, through an in-JVM FTP server on 127.0.0.1. */
class FtpManagerTest
{
	@TempDir
	File home;

	private LocalFtpServer server;
	private int port;

	@BeforeEach
	void startServer() throws Exception
	{
		server = new LocalFtpServer(home);
		port = server.port;
	}

	@AfterEach
	void stopServer()
	{
		server.close();
	}

	@Test
	void filesAreWrittenListedReadAndDeletedOnTheServer() throws Exception
	{
		// The server's port is chosen by LocalFtpServer; paths given to the manager are relative
		// to /top.
		CloudManager cm = CloudManager.create(new FtpConfig("Ftp", "127.0.0.1", port, "backup", "secret", "/top"), home,
				new BackupSettings(false), CloudSettings.getDefault());
		assertTrue(cm instanceof FtpManager);
		try
		{
			assertTrue(cm.mkdirs("set1/job1"));
			try (OutputStream out = cm.getOutputStream("set1/job1/a.txt", false, false, null, false))
			{
				out.write("alpha".getBytes(StandardCharsets.UTF_8));
			}
			// The server's root is home, so /top/set1/job1/a.txt lands at
			// home/top/set1/job1/a.txt.
			assertEquals("alpha", Files.readString(new File(home, "top/set1/job1/a.txt").toPath()));
			assertTrue(cm.isFile("set1/job1/a.txt"));
			// "alpha" is 5 bytes in UTF-8.
			assertEquals(5, cm.getSize("set1/job1/a.txt"));
			CloudEntry e = (CloudEntry) cm.listChildren("set1/job1").next();
			assertEquals("a.txt", e.getName());
			try (InputStream in = cm.getInputStream("set1/job1/a.txt", false, false, null))
			{
				assertEquals("alpha", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			assertEquals(5, cm.deleteTree("set1"));
			// The whole set1 tree must be gone from disk after deleteTree.
			assertFalse(new File(home, "top/set1").exists());
			// Opening a file that does not exist raises CloudException.
			assertThrows(CloudException.class, () -> cm.openStream("set1/none.txt"));
		}
		finally
		{
			cm.shutdown();
		}
	}
}
