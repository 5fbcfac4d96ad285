package com.ixdaria.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.ani.fsutil.FolderIterator;

class CachedCloudServiceTest
{
	@TempDir
	File cacheDir;

	/** An attribute carrying the destination's version tag. */
	public static class TaggedAttribute extends FileAttribute implements ByteSerializable
	{
		String tag = "";

		public TaggedAttribute()
		{
		}

		TaggedAttribute(String name, FsoType type, String tag)
		{
			super(name, type, 1000L, 10L, 0, false, false);
			this.tag = tag;
		}

		public String getEntityTag()
		{
			return tag;
		}

		protected void writeFields(java.io.DataOutput out) throws java.io.IOException
		{
			super.writeFields(out);
			out.writeUTF(tag);
		}

		protected void readFields(java.io.DataInput in) throws java.io.IOException
		{
			super.readFields(in);
			tag = in.readUTF();
		}
	}

	/** A destination's folder tree, listed folder by folder, counting the listings. */
	static class Destination implements CacheOperations, CloudService
	{
		final Map<String, List<FileAttribute>> folders = new HashMap<>();
		final Map<String, Integer> listings = new HashMap<>();
		final List<String> asked = new ArrayList<>();
		boolean shutdown;

		void add(String folder, String name, FsoType type)
		{
			folders.computeIfAbsent(folder, k -> new ArrayList<>()).add(new FileAttribute(name, type, 1000L, 10L, 0, false, false));
			if (type == FsoType.DIRECTORY)
			{
				folders.computeIfAbsent(("/".equals(folder) ? "" : folder) + "/" + name, k -> new ArrayList<>());
			}
		}

		public FolderIterator list(String path, boolean readOnly, boolean fileInfoOnly, boolean cache)
		{
			listings.merge(path, 1, Integer::sum);
			final Iterator<FileAttribute> it = new ArrayList<>(folders.getOrDefault(path, List.of())).iterator();
			return new FolderIterator()
			{
				public boolean hasNext()
				{
					return it.hasNext();
				}

				public Object next()
				{
					return it.next();
				}
			};
		}

		public boolean isShutdown()
		{
			return shutdown;
		}

		public String getId()
		{
			return "dest-1";
		}

		public FileAttribute getFileAttribute(String path)
		{
			return null;
		}

		public FileAttribute getFileAttribute(String path, String entityTag)
		{
			asked.add(path + "@" + entityTag);
			return new TaggedAttribute(FolderNode.getBaseName(path), FsoType.FILE, entityTag + "+1");
		}
	}

	private static List<String> names(FolderIterator it)
	{
		List<String> names = new ArrayList<>();
		while (it.hasNext())
		{
			names.add(((FileAttribute) it.next()).getName());
		}
		it.close();
		return names;
	}

	@Test
	void cachesTheFolderTreeAndListsFromTheCache()
	{
		Destination dest = new Destination();
		dest.add("/", "docs", FsoType.DIRECTORY);
		dest.add("/", "readme.txt", FsoType.FILE);
		dest.add("/docs", "b.txt", FsoType.FILE);
		dest.add("/docs", "a.txt", FsoType.FILE);
		dest.add("/docs", "old", FsoType.DIRECTORY);
		FolderNodeCache cache = new FolderNodeCache(dest, FileAttribute.class, cacheDir, true);
		CachedCloudService service = new CachedCloudService(cache, dest);

		assertTrue(service.exists("/docs/a.txt", 1));
		assertTrue(service.exists("/docs", 2));
		assertFalse(service.exists("/docs/a.txt", 2));
		assertFalse(service.exists("/docs/none", 0));
		assertEquals(Arrays.asList("a.txt", "b.txt", "old"), names(service.list("/docs", false, false)));
		assertEquals(1, dest.listings.get("/"));
		assertEquals(1, dest.listings.get("/docs"));

		// Changes made through the cache are listed without asking the destination again.
		cache.save("/docs/c.txt", new FileAttribute("c.txt", FsoType.FILE, 2000L, 5L, 0, false, false));
		assertTrue(cache.remove("/docs/a.txt"));
		assertTrue(cache.remove("/docs/old"));
		assertEquals(Arrays.asList("b.txt", "c.txt"), names(service.list("/docs", false, false)));
		assertEquals(1, dest.listings.get("/docs"));
		assertEquals(5L, service.getFileAttribute("/docs/c.txt").getSize());

		// An invalidated folder is listed from the destination again.
		cache.invalidate("/docs");
		assertEquals(Arrays.asList("a.txt", "b.txt", "old"), names(service.list("/docs", false, false)));
		assertEquals(2, dest.listings.get("/docs"));

		cache.purge();
		assertEquals(0, cacheDir.listFiles((d, n) -> n.endsWith(".bdb")).length);
	}

	@Test
	void keepsAFolderCachedWhileAnyOfItsIteratorsIsOpen()
	{
		Destination dest = new Destination();
		dest.add("/", "docs", FsoType.DIRECTORY);
		dest.add("/docs", "a.txt", FsoType.FILE);
		dest.add("/docs", "b.txt", FsoType.FILE);
		for (int i = 0; i < 130; i++)
		{
			dest.add("/", "d" + i, FsoType.DIRECTORY);
		}
		FolderNodeCache cache = new FolderNodeCache(dest, FileAttribute.class, cacheDir, true);

		FolderIterator first = cache.list("/docs", false, false);
		FolderIterator second = cache.list("/docs", false, false);
		assertEquals(Arrays.asList("a.txt", "b.txt"), names(first));
		// Listing more folders than the cache holds evicts the least used ones, but not "/docs".
		for (int i = 0; i < 130; i++)
		{
			cache.list("/d" + i, false, false).close();
		}
		assertEquals(Arrays.asList("a.txt", "b.txt"), names(second));
		assertEquals(1, dest.listings.get("/docs"));
		cache.purge();
	}

	@Test
	void checksCachedAttributesWithTheDestinationOnlyWhenAsked()
	{
		Destination dest = new Destination();
		dest.folders.put("/", new ArrayList<>(List.of(new TaggedAttribute("a.txt", FsoType.FILE, "v1"))));
		FolderNodeCache cache = new FolderNodeCache(dest, TaggedAttribute.class, cacheDir, true);
		CachedCloudService service = new CachedCloudService(cache, dest);

		assertEquals("v1", ((TaggedAttribute) service.getFileAttribute("/a.txt")).getEntityTag());
		assertTrue(dest.asked.isEmpty());
		// The destination is asked with the tag the cache holds, and its answer is returned.
		assertEquals("v1+1", ((TaggedAttribute) service.getFileAttribute("/a.txt", false)).getEntityTag());
		assertEquals(Arrays.asList("/a.txt@v1"), dest.asked);
		// A path the cache does not know is not looked up at the destination.
		assertNull(service.getFileAttribute("/b.txt", false));
		assertEquals(1, dest.asked.size());
		cache.purge();
	}

	@Test
	void missesAfterShutdownAndRejectsBadSaves()
	{
		Destination dest = new Destination();
		dest.add("/", "docs", FsoType.DIRECTORY);
		FolderNodeCache cache = new FolderNodeCache(dest, FileAttribute.class, cacheDir, true);
		CachedCloudService service = new CachedCloudService(cache, dest);

		assertThrows(RuntimeException.class, () -> cache.save("/docs/a", new FileAttribute("b", FsoType.FILE, 0, 0, 0, false, false)));
		assertThrows(CacheException.class, () -> cache.save("/nowhere/a", new FileAttribute("a", FsoType.FILE, 0, 0, 0, false, false)));
		// A folder that is not cached completely lists nothing.
		assertFalse(cache.list("/docs", true, false).hasNext());

		dest.shutdown = true;
		assertNull(service.getFileAttribute("/docs"));
		assertFalse(service.exists("/docs", 0));
		assertFalse(service.list("/", false, false).hasNext());
	}
}
