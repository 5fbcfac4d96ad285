package com.ixdaria.cloud;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.ani.fsutil.FolderIterator;

import stubs.gcs.GcsServer;

class GcsCacheFolderIteratorTest
{
	@TempDir
	File cacheDir;

	private static void put(GcsServer gcs, String path, String content) throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) new URL(gcs.getEndpoint() + "/" + path).openConnection();
		con.setRequestMethod("PUT");
		con.setRequestProperty("Authorization", "Bearer token");
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream())
		{
			out.write(content.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, con.getResponseCode(), path);
	}

	private static List<GcsFileAttribute> list(CachedCloudService service, String path)
	{
		FolderIterator it = service.list(path, false, false);
		List<GcsFileAttribute> list = new ArrayList<>();
		while (it.hasNext()) list.add((GcsFileAttribute) it.next());
		it.close();
		return list;
	}

	@Test
	void aFolderIsListedOnceAndThenServedFromTheCache() throws Exception
	{
		try (GcsServer gcs = new GcsServer())
		{
			put(gcs, "bucket1", "");
			put(gcs, "bucket1/Backup/a.txt.5.3e8.gz", "x");
			put(gcs, "bucket1/Backup/plain.txt", "xy");
			put(gcs, "bucket1/Backup/sub/c.txt", "c");
			GcsManager manager = new GcsManager(new GcsConfig("gcs-1", "bucket1", gcs.getEndpoint(), "token"), 2, cacheDir);
			CachedCloudService service = new CachedCloudService(manager.getCloudCache(), new GcsCloudService(manager));

			List<GcsFileAttribute> first = list(service, "Backup");
			assertEquals(3, first.size());
			// A stored name is decoded; one that does not encode attributes stays as it is stored.
			assertEquals("a.txt", first.get(0).getName());
			assertEquals("Backup/a.txt.5.3e8.gz", first.get(0).getObjectKey());
			assertEquals(5L, first.get(0).getSize());
			assertEquals("plain.txt", first.get(1).getName());
			assertEquals(2L, first.get(1).getSize());
			assertEquals(FsoType.DIRECTORY, first.get(2).getType());
			assertTrue(service.exists("Backup/plain.txt", 1));

			// An object added at the destination is not seen: the second listing comes from the cache.
			put(gcs, "bucket1/Backup/new.txt", "n");
			List<String> second = new ArrayList<>();
			for (GcsFileAttribute fa : list(service, "Backup")) second.add(fa.getName());
			assertEquals(List.of("a.txt", "plain.txt", "sub"), second);

			manager.shutdown();
			assertFalse(service.list("Backup", false, false).hasNext());
		}
	}
}
