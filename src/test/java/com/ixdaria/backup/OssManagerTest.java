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

import stubs.oss.OssServer;

/** CloudManager's factory on an Aliyun OSS destination, against the OSS stand-in on 127.0.0.1 (it checks each request's signature). */
class OssManagerTest
{
	@TempDir
	File home;

	@Test
	void filesAreWrittenListedMovedReadAndDeletedInTheBucket() throws Exception
	{
		try (OssServer server = new OssServer("id1", "secret"))
		{
			CloudManager cm = CloudManager.create(new OssConfig("Oss", "127.0.0.1", server.getPort(), false, "id1", "secret", "backups", "/top"),
					home, new BackupSettings(false), CloudSettings.getDefault());
			assertTrue(cm instanceof OssManager);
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
			CloudManager wrongSecret = CloudManager.create(new OssConfig("Oss", "127.0.0.1", server.getPort(), false, "id1", "wrong", "backups",
					"/top"), home, new BackupSettings(false), CloudSettings.getDefault());
			assertThrows(CloudException.class, () -> wrongSecret.mkdirs("set2"));
			wrongSecret.shutdown();
		}
	}
}
