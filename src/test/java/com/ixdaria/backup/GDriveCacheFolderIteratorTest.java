/*
 * Checks the folder listing cache of GDriveManager against a local Drive server. Files are written
 * through CloudManager, then listed through the iterator that getCryptoConfig().create returns,
 * and each entry is collected under its decoded name. The first test shows that a first listing
 * decodes names that carry attributes, and that a later listing of the same folder is served from
 * the cache. The second shows that a listing which throws leaves nothing in the cache folder under
 * home.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.ani.fsutil.FolderIterator;

import stubs.gdrive.GoogleDriveServer;

/** The Drive manager's listing cache, against the local Drive stand-in. */
class GDriveCacheFolderIteratorTest
{
	@TempDir
	File home;

	private static void write(CloudManager cm, String path, String text) throws Exception
	{
		try (OutputStream out = cm.getOutputStream(path, false, false, null, false))
		{
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, GDriveFileAttribute> list(GDriveManager gm, String folder) throws Exception
	{
		// A TreeMap keyed by name makes the result independent of listing order, so two listings
		// can be compared by their key sets.
		Map<String, GDriveFileAttribute> entries = new TreeMap<>();
		FolderIterator it = gm.getCryptoConfig().create(folder, true, false);
		while (it.hasNext())
		{
			GDriveFileAttribute e = (GDriveFileAttribute) it.next();
			entries.put(e.getName(), e);
		}
		return entries;
	}

	@Test
	void aFolderIsListedOnceAndThenReadFromTheListingCache() throws Exception
	{
		try (GoogleDriveServer server = new GoogleDriveServer())
		{
			GDriveConfig config = new GDriveConfig("Drive", "client-1", "secret-1", "refresh-1", "access-1", "top");
			config.setRootUrl(server.getRootUrl());
			CloudManager cm = CloudManager.create(config, home, new BackupSettings(false), CloudSettings.getDefault());
			try
			{
				GDriveManager gm = (GDriveManager) cm;
				// This stored name carries its size and time in its suffix, so the listing reports
				// it as "a.txt" with size 5 and time 1000. "plain.txt" keeps its name and its real
				// size of 2 bytes.
				write(cm, "set1/a.txt.5.3e8.gz", "x");
				write(cm, "set1/plain.txt", "xy");
				assertTrue(cm.mkdirs("set1/sub"));

				Map<String, GDriveFileAttribute> first = list(gm, "set1");
				assertEquals(3, first.size());
				// A stored name is decoded; one that does not encode attributes stays as it is stored.
				GDriveFileAttribute a = first.get("a.txt");
				assertEquals(5L, a.getSize());
				assertEquals(1000L, a.getLastModified());
				assertEquals("set1/a.txt", a.getPath());
				assertEquals(2L, first.get("plain.txt").getSize());
				assertEquals(EntryType.DIRECTORY, first.get("sub").getType());

				// A file added on Drive is not seen: the second listing is read from the cache, ids included.
				write(cm, "set1/new.txt", "n");
				// "new.txt" was written after the first listing, so an equal key set shows that
				// the folder was not fetched again.
				Map<String, GDriveFileAttribute> second = list(gm, "set1");
				assertEquals(first.keySet(), second.keySet());
				assertEquals(a.getFileId(), second.get("a.txt").getFileId());
				assertEquals(a.getDownloadUrl(), second.get("a.txt").getDownloadUrl());
			}
			finally
			{
				cm.shutdown();
			}
		}
	}

	@Test
	void aListingThatFailsIsNotKept() throws Exception
	{
		GoogleDriveServer server = new GoogleDriveServer();
		GDriveConfig config = new GDriveConfig("Drive", "client-1", "secret-1", "refresh-1", "access-1", "top");
		config.setRootUrl(server.getRootUrl());
		CloudManager cm = CloudManager.create(config, home, new BackupSettings(false), CloudSettings.getDefault());
		try
		{
			// Closing the server before the first listing makes the request fail. create then
			// throws CloudCacheException, and "gdrive-listcache" must be missing or empty, so the
			// failed listing was not stored.
			server.close();
			assertThrows(CloudCacheException.class, () -> ((GDriveManager) cm).getCryptoConfig().create("set2", true, false));
			File[] kept = new File(home, "gdrive-listcache").listFiles();
			assertTrue(kept == null || kept.length == 0);
		}
		finally
		{
			cm.shutdown();
		}
	}
}
