/*
 * Runs the obcs command-line entry point against a set built by the integrity check test's
 * helpers, and checks what list and restore print and write. Restores are expected to exit with 1,
 * because the run helper asserts that for every command other than list. One test adds an older
 * version of a.txt to the index through CloudIndex before listing. Others delete the local folder
 * tmp/11, which holds the index copy, so that restore must fetch the index from the destination or
 * fail without it.
 */
package unnamed;

import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.obx.core.backup.file.CloudIndex;
import com.ixdaria.obx.core.backup.file.IndexMode;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.EventMulticaster;
import com.ixdaria.restore.FileType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * obcs list and restore of a set whose destination holds its remote index (CloudIndex), through
 * the restore set over it (RestoreSet). The index is the integrity check test's: a.txt stored,
 * b.txt not stored.
 */
class ObcsRestoreSetTest
{
    /**
     * Swaps System.out for a buffer while obcs runs and returns what it printed. args[1] is the
     * command: list must exit 0 and anything else must exit 1. The finally block puts the real
     * stream back even when the assertion throws, so later output is not swallowed.
     */
    static String run(String... args) throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream lines = new ByteArrayOutputStream();
        System.setOut(new PrintStream(lines, true));
        try
        {
            assertEquals(args[1].equals("list") ? 0 : 1, obcs.run(args));
        }
        finally
        {
            System.setOut(out);
        }
        return lines.toString();
    }

    @Test
    void theCurrentFilesOfTheIndexAreListedWithTheirVersions(@TempDir Path tmp) throws Exception
    {
        File settings = ObcsIntegrityCheckTest.settings(tmp);
        ObcsIntegrityCheckTest.backUp(tmp, settings);
        // a later job kept an older version of a.txt
        UserProfile profile = UserProfile.load(settings);
        CloudConnector connector = new CloudConnector(profile, Locale.US);
        BackupSet set = profile.getUser().getBackupSet("11");
        // Opens the index of set 11 at destination 22 in the folder the connector reports, which
        // is the same index the list command reads later. Calling close writes the insert back to
        // it.
        CloudIndex index = new CloudIndex(connector, set, "22", connector.getIndexFolder(set, set.getDestination("22")), new BackupLogger(), "2026-12-02-10-00-00", "FILE", "",
            new EventMulticaster(), null, IndexMode.BASIC, true, false, false);
        index.open(false, false, false);
        // Adds a second, older entry for a.txt. The listing must still show only the newer one,
        // with 2 in its last column where b.txt shows 1.
        index.getLocalIndex().insertFile("alice", new BackupFile("2026-12-02-10-00-00", "/docs/a.txt", FileType.FILE, "2026-11-30-10-00-00", 3, 900L), false);
        index.close(new ArrayList(), true, false, false, false);

        String listing = run(settings.getPath(), "list", "Docs");
        assertTrue(listing.contains("  Current"), listing);
        // (?s) lets .* span line breaks so matches() can test the whole output, and \R ends the
        // row. Each row is tab-separated: the path, a number, one field of any non-tab text, the
        // job, then a final number.
        assertTrue(listing.matches("(?s).*    /docs/a.txt\t5\t[^\t]*\t" + ObcsIntegrityCheckTest.JOB + "\t2\\R.*"), listing);
        assertTrue(listing.matches("(?s).*    /docs/b.txt\t4\t[^\t]*\t" + ObcsIntegrityCheckTest.JOB + "\t1\\R.*"), listing);
        // the older version is no current file
        assertFalse(listing.contains("2026-11-30-10-00-00"), listing);
    }

    @Test
    void theStoredFilesAreRestoredFromTheDestinationAndAMissingOneFailsTheRestore(@TempDir Path tmp) throws Exception
    {
        File settings = ObcsIntegrityCheckTest.settings(tmp);
        ObcsIntegrityCheckTest.backUp(tmp, settings);

        String out = run(settings.getPath(), "restore", "Docs", "--to=" + tmp.resolve("out"));

        assertEquals("hello", Files.readString(tmp.resolve("out/docs/a.txt")));
        // lastModified is in milliseconds. The restored a.txt must carry 1000, not the time the
        // restore wrote it.
        assertEquals(1000L, tmp.resolve("out/docs/a.txt").toFile().lastModified());
        // b.txt is absent while a.txt is restored, and the run still exits 1: the missing data
        // fails only that file.
        assertFalse(Files.exists(tmp.resolve("out/docs/b.txt")));
        assertTrue(out.contains("Restored /docs/a.txt"), out);
        assertFalse(out.contains("Restored /docs/b.txt"), out);
    }

    @Test
    void aComputerWithoutTheIndexCopyDownloadsTheIndexFromTheDestinationsLastJob(@TempDir Path tmp) throws Exception
    {
        File settings = ObcsIntegrityCheckTest.settings(tmp);
        ObcsIntegrityCheckTest.backUp(tmp, settings);
        // the destination holds the job's index; this computer has no copy of it
        Files.copy(tmp.resolve("11/22/index/index.db"), tmp.resolve("dest/11/blocks/" + ObcsIntegrityCheckTest.JOB + "/index.db"));
        // Removing tmp/11 deletes this computer's index copy, leaving only the copy placed in the
        // destination's job folder above.
        com.ixdaria.afc.util.FileUtil.deleteAll(tmp.resolve("11").toFile());

        String out = run(settings.getPath(), "restore", "Docs", "--to=" + tmp.resolve("out"));

        assertEquals("hello", Files.readString(tmp.resolve("out/docs/a.txt")));
        assertTrue(out.contains("Restored /docs/a.txt"), out);
        // transferred through a temporary ".download" file, renamed once complete
        assertTrue(Files.isRegularFile(tmp.resolve("11/22/index/index.db")));
        assertFalse(Files.exists(tmp.resolve("11/22/index/index.db.download")));
    }

    @Test
    void withoutTheIndexCopyADestinationWhoseJobsKeepNoIndexFailsTheRestoreAndNoEmptyIndexIsMade(@TempDir Path tmp) throws Exception
    {
        File settings = ObcsIntegrityCheckTest.settings(tmp);
        ObcsIntegrityCheckTest.backUp(tmp, settings);
        // No index.db was copied into the destination here, so after the local copy is deleted
        // there is nothing to download.
        com.ixdaria.afc.util.FileUtil.deleteAll(tmp.resolve("11").toFile());

        run(settings.getPath(), "restore", "Docs", "--to=" + tmp.resolve("out"));

        assertFalse(Files.exists(tmp.resolve("out/docs/a.txt")));
        // The failed lookup must not create a local index file either.
        assertFalse(Files.exists(tmp.resolve("11/22/index/index.db")));
    }

    @Test
    void aSetWithoutBackupsListsItsDestinationEmpty(@TempDir Path tmp) throws Exception
    {
        File settings = ObcsIntegrityCheckTest.settings(tmp);

        // No backup has run, yet list still exits 0 (checked in run) and must not create the index
        // folder just to read it.
        run(settings.getPath(), "list", "Docs");
        assertFalse(tmp.resolve("11/22/index").toFile().exists());
    }
}
