/*
 * Fills a database-backed change table with new and deleted entries, each keyed by a folder index
 * path given as a list of integers, and then drains it with getNextAvailable followed by
 * removeBackupFile. The drain order proves the rule: deletions come out first, the deepest index
 * first, then the new entries from the shallowest index down.
 */
package com.ixdaria.obx.core.backup.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixdaria.backup.DatabaseFactory;
import com.ixdaria.backup.FormatException;
import com.ixdaria.backup.UpdateType;
import com.ixdaria.backup.VmBackupFile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackupFileChangeTableTest
{
	@Test
	void deletesAreWorkedThroughDeepestFirstThenNewFoldersFromTheTop(@TempDir Path dir) throws Exception
	{
		BackupFileChangeTable table = new BackupFileChangeTable(DatabaseFactory.open(dir.resolve("changes.db").toFile()));
		table.createTable(true);
		// Kind 0 is used for folders and kind 2 for plain files in this test.
		VmBackupFile newDir = entry("/a", 0), newFile = entry("/a/b/c.txt", 2), goneFile = entry("/x/y/z.txt", 2), goneDir = entry("/x/y", 0);
		table.addNew(newFile, index(1, 2, 3));
		table.addNew(newDir, index(1));
		table.addDelete(goneDir, index(2, 1));
		table.addDelete(goneFile, index(2, 1, 1));

		// new and deleted plain files are kept apart too (for moves); folders are not
		assertEquals(1, table.getNewChangeTable().size());
		assertEquals(1, table.getDeleteChangeTable().size());
		// A lookup needs both the update type and the index. Asking for UPDATE_FILE at an index
		// held as NEW_FILE throws FormatException rather than returning null.
		assertSame(newFile, table.getBackupFile(UpdateType.NEW_FILE, index(1, 2, 3)));
		assertThrows(FormatException.class, () -> table.getBackupFile(UpdateType.UPDATE_FILE, index(1, 2, 3)));

		// The expected order is /x/y/z.txt at [2,1,1] (depth 3), then /x/y at [2,1], then /a at
		// [1], then /a/b/c.txt at [1,2,3].
		for (VmBackupFile expected : new VmBackupFile[] { goneFile, goneDir, newDir, newFile })
		{
			VmBackupFile next = table.getNextAvailable();
			assertSame(expected, next);
			// Each entry is removed once it is checked, and the final null result and isEmpty
			// depend on all four having been removed.
			table.removeBackupFile(next);
		}
		assertNull(table.getNextAvailable());
		assertEquals(true, table.isEmpty());
	}

	private static VmBackupFile entry(String path, int kind)
	{
		VmBackupFile f = new VmBackupFile();
		f.setPath(path);
		f.setType((byte) kind);
		return f;
	}

	/**
	 * This is a raw, mutable list of Integer indices, copied out of the fixed-size Arrays.asList
	 * view.
	 */
	private static ArrayList index(Integer... folders)
	{
		return new ArrayList(Arrays.asList(folders));
	}
}
