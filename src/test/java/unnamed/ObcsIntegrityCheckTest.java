/*
 * Builds a destination index whose three records have whole, missing or mismatched stored data,
 * runs the obcs integrity-check on the set, and then asserts on the reopened index, the set's
 * state.properties and the command's exit code and output. The helpers share one layout: set 11
 * with destination 22 under the per-test temporary folder. settings writes that layout, and backUp
 * opens a CloudIndex directly, inserts records through addFile and closes it. openIndex reopens
 * the index through a CloudConnector for the checks, and state loads the state file. The last test
 * instead stores a real job with obcs backup and alters one file's stored data before the check.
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
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.CRC32;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * obcs integrity-check: the data integrity check (IntegrityCheckManager) of a set's index on a
 * local destination.
 */
class ObcsIntegrityCheckTest
{
    /**
     * Every record addFile inserts belongs to this job, and the same name is the folder under
     * blocks where its data goes, so each record and its data path match.
     */
    static final String JOB = "2026-12-01-10-00-00";

    /** A set "Docs" (ID 11) with a local destination (ID 22) under tmp/dest. */
    static File settings(Path tmp) throws Exception
    {
        File settings = tmp.resolve("settings.properties").toFile();
        // Backslashes in the top folder become forward slashes so a Windows path keeps its
        // separators if this text is read as Java properties, where a backslash is an escape.
        Files.writeString(settings.toPath(), "user.id=alice\nbackupSet.11.name=Docs\nbackupSet.11.type=FILE\n"
            + "backupSet.11.destination.22.name=Local\nbackupSet.11.destination.22.topDir=" + tmp.resolve("dest").toString().replace('\\', '/') + "\n");
        return settings;
    }

    /**
     * The caller must close the returned index; the empty strings and the null are passed as they
     * stand.
     */
    static CloudIndex openIndex(File settings) throws Exception
    {
        UserProfile profile = UserProfile.load(settings);
        CloudConnector connector = new CloudConnector(profile, Locale.US);
        BackupSet set = profile.getUser().getBackupSet("11");
        return connector.openIndex(set, set.getDestination("22"), "", "", "", new BackupLogger(), null, IndexMode.BASIC, false, false);
    }

    /** A current record of the job with the CRC32 of the text; the text is stored under BLOCKS/JOB/path when data is given. */
    static void addFile(CloudIndex index, Path tmp, String path, String text, String data) throws Exception
    {
        // The recorded size is the text's length, so "hello" gives 5, the uncompressedSize
        // expected once only a.txt is left.
        BackupFile file = new BackupFile("Current", path, FileType.FILE, JOB, text.length(), 1000L);
        CRC32 crc = new CRC32();
        // The checksum comes from text, not data, so c.txt records the CRC32 of "right" while
        // "wrong" is stored, and the check sees a mismatch.
        crc.update(text.getBytes());
        file.setChecksum(crc.getValue());
        index.getLocalIndex().insertFile("alice", file, false);
        // A null data models a record whose data was never stored, as for b.txt.
        if (data != null)
        {
            // The path starts with "/", so "blocks/" + JOB + "/docs/a.txt" joins without another
            // separator.
            Path stored = tmp.resolve("dest/11/blocks/" + JOB + path);
            Files.createDirectories(stored.getParent());
            Files.writeString(stored, data);
        }
    }

    /** The index of a job with a.txt (stored whole), b.txt (not stored) and c.txt (stored with other content). */
    static void backUp(Path tmp, File settings) throws Exception
    {
        UserProfile profile = UserProfile.load(settings);
        CloudConnector connector = new CloudConnector(profile, Locale.US);
        BackupSet set = profile.getUser().getBackupSet("11");
        // The index is opened with JOB as its job, so the inserted records belong to that job.
        CloudIndex index = new CloudIndex(connector, set, "22", connector.getIndexFolder(set, set.getDestination("22")), new BackupLogger(), JOB, "FILE", "",
            new EventMulticaster(), null, IndexMode.BASIC, true, false, false);
        index.open(false, false, false);
        addFile(index, tmp, "/docs/a.txt", "hello", "hello");
        addFile(index, tmp, "/docs/b.txt", "gone", null);
        addFile(index, tmp, "/docs/c.txt", "right", "wrong");
        // The records must be on the destination before obcs runs, and the tests rely on this
        // close for that.
        index.close(new ArrayList(), true, false, false, false);
    }

    @Test
    void recordsWithoutTheirDataLeaveTheIndexAndTheStatisticsAreRecalculated(@TempDir Path tmp) throws Exception
    {
        File settings = settings(tmp);
        backUp(tmp, settings);

        // The exit code is 0 even though two records are removed.
        assertEquals(0, obcs.run(new String[] { settings.getPath(), "integrity-check", "Docs" }));

        CloudIndex checked = openIndex(settings);
        // a.txt is kept, b.txt lacks its data and c.txt's data fails its checksum.
        assertNotNull(checked.getLocalIndex().getFile("Current", "/docs/a.txt", FileType.FILE));
        assertNull(checked.getLocalIndex().getFile("Current", "/docs/b.txt", FileType.FILE));
        assertNull(checked.getLocalIndex().getFile("Current", "/docs/c.txt", FileType.FILE));
        checked.close(false);
        Properties state = new Properties();
        try (InputStream in = new FileInputStream(tmp.resolve("11/state.properties").toFile()))
        {
            state.load(in);
        }
        // With b.txt and c.txt removed, one file of 5 bytes ("hello") is left.
        assertEquals("1", state.getProperty("destination.22.data-area.fileCount"));
        assertEquals("5", state.getProperty("destination.22.data-area.uncompressedSize"));
        // A positive lastDICTime shows the check recorded when it ran.
        assertTrue(Long.parseLong(state.getProperty("destination.22.lastDICTime")) > 0);
        assertTrue(Files.readString(tmp.resolve("log/System/IntegrityCheck/Utilities.log")).contains("Docs"));

        // the next check compares the recalculated statistics with the ones this one saved
        PrintStream out = System.out;
        ByteArrayOutputStream lines = new ByteArrayOutputStream();
        // Standard output is captured for the message and restored in finally, so a failing run
        // leaves no other test writing into this buffer.
        System.setOut(new PrintStream(lines, true));
        try
        {
            assertEquals(0, obcs.run(new String[] { settings.getPath(), "integrity-check", "Docs" }));
        }
        finally
        {
            System.setOut(out);
        }
        assertTrue(lines.toString().contains("The statistics of backup set \"Docs\" on destination \"Local\" are correct"), lines.toString());
    }

    @Test
    void aCheckIsNotStartedWhileAnotherRunsOnTheSet(@TempDir Path tmp) throws Exception
    {
        File settings = settings(tmp);
        backUp(tmp, settings);
        // A running file carrying the data integrity check action marks a check as already running
        // on set 11.
        Files.writeString(tmp.resolve("11/running"), "[ACTION=DATA_INTEGRITY_CHECK]");

        // The exit code 1, with b.txt still in the index, shows nothing was removed.
        assertEquals(1, obcs.run(new String[] { settings.getPath(), "integrity-check", "Docs" }));
        CloudIndex index = openIndex(settings);
        assertNotNull(index.getLocalIndex().getFile("Current", "/docs/b.txt", FileType.FILE));
        index.close(false);
    }

    @Test
    void aSetWithoutAnIndexOnTheDestinationIsSkippedAndGetsNoIndex(@TempDir Path tmp) throws Exception
    {
        File settings = settings(tmp);
        // Only the destination folder exists; no index was ever stored there.
        Files.createDirectories(tmp.resolve("dest"));

        assertEquals(1, obcs.run(new String[] { settings.getPath(), "integrity-check", "Docs" }));
        // No local 11/22 folder is created for the set that has no index.
        assertTrue(Files.notExists(tmp.resolve("11/22")));
    }

    /** A file set backed up by obcs (the task engine's index): a version whose data changed leaves the index, the others stay. */
    @Test
    void aFileSetsBackupIsCheckedAndAVersionWhoseDataChangedLeavesItsIndex(@TempDir Path tmp) throws Exception
    {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        Files.writeString(src.resolve("b.txt"), "bravo");
        File settings = settings(tmp);
        // A working folder and the source folder are appended so obcs can run a real backup of the
        // set.
        Files.writeString(settings.toPath(), Files.readString(settings.toPath()) + "backupSet.11.workingDir=" + tmp.resolve("work") + "\nbackupSet.11.source.1=" + src + "\n");
        assertEquals(0, obcs.run(new String[] { settings.getPath(), "backup", "Docs" }));
        Path job;
        try (java.util.stream.Stream<Path> jobs = Files.list(tmp.resolve("dest/11/obx")))
        {
            // The obx folder holds the index folder and one job folder, and the filter picks the
            // job.
            job = jobs.filter(p -> !p.endsWith("index")).findFirst().orElseThrow();
        }
        // The source path without its leading "/" is resolved under the job folder, so b.txt's
        // stored data becomes "brave", the same 5 bytes as "bravo" with other content.
        Files.writeString(job.resolve(src.resolve("b.txt").toString().substring(1)), "brave");

        assertEquals(0, obcs.run(new String[] { settings.getPath(), "integrity-check", "Docs" }));

        PrintStream out = System.out;
        ByteArrayOutputStream listed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(listed, true));
        try
        {
            assertEquals(0, obcs.run(new String[] { settings.getPath(), "list", "Docs" }));
        }
        finally
        {
            System.setOut(out);
        }
        // a.txt is still listed with size 5.
        assertTrue(listed.toString().contains(src.resolve("a.txt") + "\t5\t"), listed.toString());
        assertTrue(!listed.toString().contains(src.resolve("b.txt").toString()), listed.toString());
        assertTrue(Files.notExists(tmp.resolve("11/22")));
        // Only a.txt is counted once b.txt leaves the index.
        assertEquals("1", state(tmp).getProperty("destination.22.data-area.fileCount"));
    }

    static Properties state(Path tmp) throws Exception
    {
        Properties state = new Properties();
        try (InputStream in = new FileInputStream(tmp.resolve("11/state.properties").toFile()))
        {
            state.load(in);
        }
        return state;
    }
}
