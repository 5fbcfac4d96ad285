package com.ixdaria.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockFileTest
{
	@TempDir
	File dir;

	public static class Text implements BpTreeValue
	{
		final String text;

		public Text()
		{
			this("");
		}

		Text(String text)
		{
			this.text = text;
		}

		public void write(DataOutput out) throws IOException
		{
			out.writeUTF(text);
		}

		public BpTreeValue read(DataInput in) throws IOException
		{
			return new Text(in.readUTF());
		}
	}

	private static String name(int i)
	{
		return String.format("file-%05d", i);
	}

	private Table open(boolean temporary)
	{
		return Table.open(dir, "t", FolderKey.class, Text.class, true, temporary, 256, 64);
	}

	@Test
	void storesFindsAndDeletesKeysOnDisk()
	{
		Table table = open(false);
		// Inserted out of order, enough for the tree to grow several levels.
		for (int i = 0; i < 3000; i++)
		{
			int k = (i * 7919) % 3000;
			table.put(new FolderKey(name(k)), new Text("v" + k + "-" + "x".repeat(k % 700)));
		}
		table.put(new FolderKey(name(5)), new Text("replaced"));
		table.close();

		table = open(false);
		assertEquals(3000, table.size());
		assertEquals("replaced", ((Text) table.get(new FolderKey(name(5)))).text);
		assertEquals("v2999-" + "x".repeat(2999 % 700), ((Text) table.get(new FolderKey(name(2999)))).text);
		assertNull(table.get(new FolderKey("missing")));

		List<String> seen = new ArrayList<>();
		for (Iterator it = table.iterator(); it.hasNext();)
		{
			seen.add(((Text) it.next()).text);
		}
		assertEquals(3000, seen.size());
		assertEquals("v0-", seen.get(0));
		assertEquals("v10-" + "x".repeat(10), seen.get(10));

		for (int k = 0; k < 3000; k += 2)
		{
			assertTrue(table.delete(new FolderKey(name(k))));
		}
		assertFalse(table.delete(new FolderKey(name(0))));
		long lengthBefore = new File(dir, "t.bdb").length();
		// Freed blocks are reused, so putting the same values back hardly grows the file.
		for (int k = 0; k < 3000; k += 2)
		{
			table.put(new FolderKey(name(k)), new Text("v" + k + "-" + "x".repeat(k % 700)));
		}
		table.flush();
		assertTrue(new File(dir, "t.bdb").length() < lengthBefore * 11 / 10);
		table.close();

		table = open(false);
		assertEquals(3000, table.size());
		assertEquals("v1234-" + "x".repeat(1234 % 700), ((Text) table.get(new FolderKey(name(1234)))).text);
		table.close();
	}

	@Test
	void unflushedChangesStayOffDiskAndTemporaryTablesStartEmpty()
	{
		Table table = open(false);
		table.put(new FolderKey("a"), new Text("1"));
		table.flush();
		table.put(new FolderKey("b"), new Text("2"));
		// A second opening sees only what was flushed.
		Table other = open(false);
		assertEquals(1, other.size());
		assertNull(other.get(new FolderKey("b")));
		other.close();
		table.close();

		table = open(true);
		assertEquals(0, table.size());
		table.put(new FolderKey("c"), new Text("3"));
		table.close();
		assertFalse(new File(dir, "t.bdb").exists());
	}

	@Test
	void tableWithDuplicateKeysKeepsEveryValueInKeyOrder()
	{
		Table table = Table.open(dir, "dup", FolderKey.class, Text.class, false, true, 256, 64);
		for (int i = 0; i < 2000; i++)
		{
			table.put(new FolderKey("k" + (i % 3)), new Text("k" + (i % 3) + "/" + i));
		}
		assertEquals(2000, table.size());
		int count = 0;
		String previous = "";
		for (Iterator it = table.iterator(); it.hasNext(); count++)
		{
			String key = ((Text) it.next()).text.split("/")[0];
			assertTrue(key.compareTo(previous) >= 0, key + " after " + previous);
			previous = key;
		}
		assertEquals(2000, count);
		table.close();
	}

	@Test
	void readOnlyOpenOfMissingOrForeignFileFails() throws IOException
	{
		File missing = new File(dir, "missing.bdb");
		assertThrows(BlockFileException.class, () -> new BlockFile(null, missing, "r", 0, 12, (byte) 9, (short) 64,
			FolderKey.class, Text.class, true, 1, 1, 1, 1));
		assertFalse(missing.exists());

		File foreign = new File(dir, "foreign.bdb");
		java.nio.file.Files.write(foreign.toPath(), new byte[2048]);
		assertThrows(BlockFileException.class, () -> new BlockFile(null, foreign, "rw", 0, 12, (byte) 9, (short) 64,
			FolderKey.class, Text.class, true, 1, 1, 1, 1));
	}
}
