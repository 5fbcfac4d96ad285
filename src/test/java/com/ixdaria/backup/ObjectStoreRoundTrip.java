package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import com.ixdaria.ani.fsutil.FolderIterator;

/** The round trip OssManagerTest and SwiftManagerTest run against their stand-ins. */
final class ObjectStoreRoundTrip
{
	/** A destination's manager, signed in with the given secret. */
	interface Factory
	{
		CloudManager create(String secret) throws Exception;
	}

	/** Files are written, listed, timed, moved, read and deleted; a wrong secret is refused. */
	static void run(Class<? extends CloudManager> type, Factory manager) throws Exception
	{
		CloudManager cm = manager.create("secret");
		assertTrue(type.isInstance(cm));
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
		CloudManager wrongSecret = manager.create("wrong");
		assertThrows(CloudException.class, () -> wrongSecret.mkdirs("set2"));
		wrongSecret.shutdown();
	}
}
