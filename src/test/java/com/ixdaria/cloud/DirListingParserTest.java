package com.ixdaria.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirListingParserTest
{
	@TempDir
	File cacheDir;

	private static final String LISTING = "{\"children\":["
		+ "{\"name\":\"docs\",\"fsoType\":\"directory\",\"lastModified\":1700000000000,\"size\":0,\"crc\":0,\"gzip\":false,\"encrypt\":false,"
		+ "\"children\":[{\"name\":\"a.txt\",\"fsoType\":\"file\",\"lastModified\":1700000001000,\"size\":12,\"crc\":-5,\"gzip\":true,\"encrypt\":true}]},"
		+ "{\"name\":\"b.txt\",\"fsoType\":\"FILE\",\"lastModified\":1700000002000,\"size\":99999999999,\"crc\":7,\"gzip\":false,\"encrypt\":false}"
		+ "]}";

	private static DirListingParser parser(String json, File cacheDir)
	{
		return new DirListingParser(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), null, "/", cacheDir, false);
	}

	@Test
	void parsesNestedListingIntoTheListCache() throws Exception
	{
		List<String> seen = new ArrayList<>();
		parser(LISTING, cacheDir).parse((parent, name, type, lastModified, size, crc, gzipped, encrypted) ->
			seen.add(parent + "|" + name + "|" + type + "|" + size + "|" + crc + "|" + gzipped + "|" + encrypted));
		assertEquals(Arrays.asList(
			"/|docs|DIRECTORY|0|0|false|false",
			"/docs|a.txt|FILE|12|-5|true|true",
			"/|b.txt|FILE|99999999999|7|false|false"), seen);

		DirListingParser p = parser(LISTING, cacheDir);
		p.start();
		ListCache cache = p.getListCache();
		assertEquals(3, cache.size());
		Iterator it = cache.iterator();
		FileAttribute b = (FileAttribute) it.next();
		assertEquals("/b.txt", b.getName());
		assertEquals(1700000002000L, b.getLastModified());
		cache.close();
	}

	@Test
	void rejectsListingsOutOfShape()
	{
		ListingCallback ignore = (parent, name, type, lastModified, size, crc, gzipped, encrypted) -> { };
		assertThrows(IOException.class, () -> parser("[]", cacheDir).parse(ignore));
		assertThrows(CloudException.class, () -> parser(
			"{\"children\":[{\"fsoType\":\"file\",\"name\":\"x\"}]}", cacheDir).parse(ignore));
		assertThrows(CloudException.class, () -> parser(
			"{\"children\":[{\"name\":\"x\",\"fsoType\":\"link\"}]}", cacheDir).parse(ignore));
	}

	@Test
	void encodesOnlyTheProductsOwnRequestHeaders()
	{
		assertEquals("aMOpbGxvIOS4lueVjA==", HeaderEncoder.encodeHeader("X-RSW-Request-Name", "héllo 世界"));
		assertEquals("MTIz", HeaderEncoder.encodeHeader("X-RSW-Statistic-Count", "123"));
		assertEquals("héllo", HeaderEncoder.encodeHeader("Content-Type", "héllo"));
	}
}
