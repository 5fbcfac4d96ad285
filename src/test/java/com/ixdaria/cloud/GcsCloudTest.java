package com.ixdaria.cloud;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.gcs.GcsServer;

class GcsCloudTest
{
	@TempDir
	File cacheDir;

	private GcsServer gcs;
	private GcsManager manager;

	private void put(String path, String content) throws Exception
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

	@BeforeEach
	void start() throws Exception
	{
		gcs = new GcsServer();
		put("bucket1", "");
		manager = new GcsManager(new GcsConfig("gcs-1", "bucket1", gcs.getEndpoint(), "token"), 2);
	}

	@AfterEach
	void stop()
	{
		gcs.close();
	}

	@Test
	void listsAFolderPageByPageAndStatsAnObject() throws Exception
	{
		put("bucket1/Backup/a.txt", "abc");
		put("bucket1/Backup/b.txt", "b");
		put("bucket1/Backup/old/d.txt", "d");
		put("bucket1/Backup/old_$folder$", "");
		put("bucket1/Backup/sub/c.txt", "c");

		GcsFolderIterator it = new GcsFolderIterator(manager, cacheDir, "bucket1", "Backup", false, true);
		List<GcsFileAttribute> list = new ArrayList<>();
		while (it.hasNext()) list.add((GcsFileAttribute) it.next());
		it.close();

		assertEquals(4, list.size());
		assertEquals("Backup/a.txt", list.get(0).getObjectKey());
		assertEquals("a.txt", list.get(0).getName());
		assertEquals(3L, list.get(0).getSize());
		assertEquals(FsoType.FILE, list.get(1).getType());
		assertEquals("old", list.get(2).getName());
		assertEquals(FsoType.DIRECTORY, list.get(2).getType());
		assertTrue(list.get(2).getLastModified() > 0);
		assertEquals("Backup/sub", list.get(3).getObjectKey());
		assertEquals(FsoType.DIRECTORY, list.get(3).getType());
		assertEquals(0, cacheDir.list().length);

		GcsCloudService service = new GcsCloudService(manager);
		assertEquals("gcs-1", service.getId());
		FileAttribute fa = service.getFileAttribute("Backup/a.txt");
		assertEquals("a.txt", fa.getName());
		assertEquals(3L, fa.getSize());
	}

	@Test
	void aMissingObjectOrBucketFails() throws Exception
	{
		GcsCloudService service = new GcsCloudService(manager);
		CloudException e = assertThrows(CloudException.class, () -> service.getFileAttribute("Backup/none.txt"));
		assertEquals(404, ((GcsException) e.getCause()).getHttpStatus());
		assertThrows(CloudException.class, () -> service.getFileAttributeInBucket("Backup/a.txt", "bucket1"));

		GcsFolderIterator it = new GcsFolderIterator(manager, cacheDir, "no-bucket", "Backup", false, true);
		RuntimeException failed = assertThrows(RuntimeException.class, it::hasNext);
		assertEquals("NoSuchBucket", ((GcsException) failed.getCause()).getErrorCode());
	}

	@Test
	void storedNamesGiveTheirAttributesWhereTheyCanBeDecoded() throws Exception
	{
		put("bucket1/Backup/a.txt.5.3e8.gz", "x");
		put("bucket1/Backup/plain.txt", "xy");
		GcsFolderIterator it = new GcsFolderIterator(manager, cacheDir, "bucket1", "Backup", true, true);
		List<GcsFileAttribute> list = new ArrayList<>();
		while (it.hasNext()) list.add((GcsFileAttribute) it.next());
		it.close();

		assertEquals("Backup/a.txt.5.3e8.gz", list.get(0).getObjectKey());
		assertEquals(5L, list.get(0).getSize());
		assertEquals(1000L, list.get(0).getLastModified());
		assertTrue(list.get(0).isGzipped());
		assertEquals("plain.txt", list.get(1).getName());
		assertEquals(2L, list.get(1).getSize());
	}

	@Test
	void anObjectWhoseNameHasAPercentSignIsCopied() throws Exception
	{
		put("bucket1/Backup/50%25.txt", "abc");
		manager.copyObject("bucket1", "Backup/50%.txt", "Backup/copy.txt", null);
		assertEquals(3L, new GcsCloudService(manager).getFileAttribute("Backup/copy.txt").getSize());
	}
}
