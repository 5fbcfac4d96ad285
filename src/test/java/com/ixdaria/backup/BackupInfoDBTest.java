package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SQLite backup index: directories, files, their blocks and permissions. */
class BackupInfoDBTest
{
	@TempDir
	Path dir;

	private BackupInfoDB open(String name)
	{
		// The same path gives back the same instance, as asserted in the first test.
		return BackupInfoDB.getInstance(dir.resolve(name).toString());
	}

	/**
	 * Returns {length, checksum} of the block with this seq and chunk number, or null if there is
	 * none.
	 */
	private static long[] block(BackupInfoDB db, int seq, int chunkNo) throws Exception
	{
		for (Object o : db.getBlocks())
		{
			BlockRecord b = (BlockRecord) o;
			if (b.seq == seq && b.chunkNo == chunkNo)
				return new long[] { b.length, b.checksum };
		}
		return null;
	}

	@Test
	void recordsFilesDirectoriesAndBlocks() throws Exception
	{
		BackupInfoDB db = open("index.db");
		try
		{
			db.insert(new DirRecord("new", "/data/docs", "rwx", (byte) 0));
			// a.txt has one LengthChunk of 100 with checksum 11, then a plain Chunk of 50; 100 +
			// 50 gives the length 150.
			db.insert(new FileRecord("new", "/data/docs/a.txt", "rw-", (byte) 2, (byte) 1, 7L,
					Arrays.asList(new LengthChunk(100, 11L), new Chunk(50)), 1, -1L, 150L));
			// b.txt has no chunks and a length of 30.
			db.insert(new FileRecord("new", "/data/docs/b.txt", "rw-", (byte) 2, (byte) 1, 8L, new ArrayList(), 2, -1L, 30L));

			FileRecord a = db.getFileInfo("/data/docs/a.txt", (byte) 1);
			assertEquals("new", a.action);
			assertEquals(150L, a.length);
			assertEquals(1, a.seq);
			// the second chunk carries the checksum of the last LengthChunk before it
			assertArrayEquals(new long[] { 100, 11 }, block(db, 1, 0));
			assertArrayEquals(new long[] { 50, 11 }, block(db, 1, 1));
			// a file without chunks gets one block of its whole length
			assertArrayEquals(new long[] { 30, -1 }, block(db, 2, 0));
			assertNull(db.getFileInfo("/data/docs/c.txt", (byte) 1));

			db.deleteFileByID(a.id);
			assertNull(db.getFileInfo("/data/docs/a.txt", (byte) 1));
			// The path is still open, so getInstance hands back the same object.
			assertSame(db, open("index.db"));
		}
		finally
		{
			db.close();
		}
	}

	/** An index written earlier opens again with what it holds. */
	@Test
	void anExistingIndexIsReopened() throws Exception
	{
		BackupInfoDB db = open("again.db");
		// The index is closed before reopening, so the second open reads what was written to the
		// file.
		db.insert(new FileRecord("new", "/d/a.txt", "", (byte) 2, (byte) 1, 1L, new ArrayList(), 1, -1L, 5L));
		db.close();
		db = open("again.db");
		try
		{
			assertEquals(5L, db.getFileInfo("/d/a.txt", (byte) 1).length);
		}
		finally
		{
			db.close();
		}
	}

	@Test
	void onlyNewOrUpdatedDataWithoutOffsetGetsBlockRows() throws Exception
	{
		BackupInfoDB db = open("rules.db");
		try
		{
			// new data that already has an offset is not stored at all
			db.insert(new FileRecord("new", "/x/placed.bin", "", (byte) 2, (byte) 1, 1L, new ArrayList(), 3, 4096L, 10L));
			// a deletion is stored, without block rows
			db.insert(new FileRecord("del", "/x/gone.bin", "", (byte) 2, (byte) 1, 1L, new ArrayList(), 4, -1L, 10L));
			// an entry without data (mode 0) gets no block rows either
			db.insert(new FileRecord("upd", "/x/link", "", (byte) 0, (byte) 1, 1L, new ArrayList(), 5, -1L, 0L));

			// the implicit parent directory "/x" was made for them
			assertNull(db.getFileInfo("/x/placed.bin", (byte) 1));
			assertEquals("del", db.getFileInfo("/x/gone.bin", (byte) 1).action);
			assertEquals("upd", db.getFileInfo("/x/link", (byte) 1).action);
			// None of the three records produced a block row.
			assertTrue(db.getBlocks().isEmpty());

			// a directory seen again is updated in place, not added twice
			db.insert(new DirRecord("new", "/y", "p1", (byte) 0));
			// The "upd" for /y replaces the earlier "new" row, and a file below /y still inserts.
			db.insert(new DirRecord("upd", "/y", "p2", (byte) 0));
			db.insert(new FileRecord("del", "/y/f", "", (byte) 2, (byte) 1, 1L, new ArrayList(), 6, -1L, 1L));
			assertEquals("del", db.getFileInfo("/y/f", (byte) 1).action);
		}
		finally
		{
			db.close();
		}
	}

	@Test
	void blockSequencesCountEmptyFilesAsOneAndRejectMissingSequences() throws Exception
	{
		BackupInfoDB db = open("blocks.db");
		try
		{
			List entries = new ArrayList();
			// Both entries belong to sequence 9: "one" at offset 0 with 40 bytes, "empty" at
			// offset 40 with 0 bytes.
			entries.add(new BlockEntry2("new", new BackupFileEntry("/s/one", "", (byte) 2, (byte) 1, 1L, new ArrayList(), 9, 0L, 40L)));
			entries.add(new BlockEntry2("new", new BackupFileEntry("/s/empty", "", (byte) 2, (byte) 1, 1L, new ArrayList(), 9, 40L, 0L)));
			db.insertBlocks(entries, 9, 77L);

			// The sequence row (chunk -1) has length 41, that is 40 bytes plus 1 for the empty
			// file, and it holds the checksum 77 passed in.
			assertArrayEquals(new long[] { 41, 77 }, block(db, 9, -1));
			assertEquals(0L, db.getFileInfo("/s/empty", (byte) 1).length);
			// Sequence 10 has nothing stored, so inserting its blocks with null entries throws.
			assertThrows(MissingBlockException.class, () -> db.insertBlocks(null, 10, 0L));
		}
		finally
		{
			db.close();
		}
	}
}
