/*
 * Exercises the backup-set index on a local destination folder under a temporary directory. open()
 * builds a CloudBasic over an index folder and a CloudManager made once per test, so any index
 * opened later in the same test reads and writes the same destination. write() backs up a string
 * as one version in the named job and reads that entry back from the index. Each test then checks,
 * through listings and finds, which version each job sees, what is kept in which job, and which
 * data files remain under dest/100/<job>/<path>.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.afc.io.StreamUserInputStream;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The backup-set index over a local destination: versions by job, full and delta, moves, removals and listings. */
class CloudBasicTest {

    /**
     * Three job names in increasing order; the tests compare versions by the job they exist after.
     */
    static final String J1 = "2026-01-01-10-00-00", J2 = "2026-01-02-10-00-00", J3 = "2026-01-03-10-00-00";

    @TempDir
    Path tmp;

    /**
     * Made by the first open() of a test and reused by every later one, so a second index folder
     * sees the same destination.
     */
    private CloudManager cloud;

    private CloudBasic open(String indexDir, boolean create) throws Exception {
        return open(indexDir, create, false);
    }

    private CloudBasic open(String indexDir, boolean create, boolean keepExisting) throws Exception {
        BackupSetInfo info = new BackupSetInfo("100", "Docs", "FILE");
        // keepExisting is true only in the test of a file backed up twice in one job.
        info.setKeepExisting(keepExisting);
        if (cloud == null) {
            cloud = CloudManager.create(new LocalDiskConfig("Local", tmp.resolve("dest").toString()), tmp.resolve("work").toFile(),
                    new BackupSettings(false), CloudSettings.getDefault());
        }
        return new CloudBasic("u1", "Docs", "100", false, tmp.resolve(indexDir).toFile(), "index", new VmDiskRule(),
                new BlockSet("Local", cloud, "100"), new BackupLogger(), 0, true, false, create, info);
    }

    /** Backs up one version of a file into "Current" as job `job`. */
    private static BackupFileEntry write(CloudBasic cb, String path, String type, String job, String text, long checksum) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        BackupFileEntry info = new BackupFileEntry("Current", path, type, job);
        // Full copies are written with checksum 0, yet the first test finds crc("two") recorded,
        // so the index holds the CRC32 of the data. A delta passes the CRC it expects and is
        // refused when its data differs.
        info.setChecksum(checksum);
        info.setComplete(true);
        cb.backupFile("Current", path, info, new StreamUserInputStream(new ByteArrayInputStream(data), data.length), job, type, null,
                new EntryCollector(), false, job);
        // Reads the version back as the index stores it; the callers assert against this entry.
        return cb.findExistingFile("Current", path, EntryType.parse(type), job, false, false, true);
    }

    private static long crc(String text) {
        CRC32 c = new CRC32();
        c.update(text.getBytes(StandardCharsets.UTF_8));
        return c.getValue();
    }

    /** The versions listed, as "path@job". */
    private static List<String> names(List<?> entries) {
        List<String> names = new ArrayList<>();
        for (Object o : entries) {
            BackupFileEntry bf = (BackupFileEntry) o;
            // Directory entries are skipped, so only file versions appear in the lists compared.
            if (!bf.isDirectory()) {
                names.add(bf.getPath() + "@" + bf.getExistAfter());
            }
        }
        return names;
    }

    private String stored(String path) throws Exception {
        // Data lands under dest/100/<job>/<path>, where 100 is the set id that open() gives.
        return Files.readString(tmp.resolve("dest/100").resolve(path));
    }

    @Test
    void aChangedOrDeletedFileKeepsItsOlderVersionsInTheJobThatReplacedThem() throws Exception {
        CloudBasic cb = open("idx", true);
        write(cb, "/src/a.txt", "F", J1, "one", 0);
        write(cb, "/src/b.txt", "F", J1, "bee", 0);
        // job 2 changes a.txt: its version of job 1 is kept in job 2's index, the new one becomes current
        cb.retain(cb.findFullBackup("Current", "/src/a.txt"), new Remover(), J2, "");
        write(cb, "/src/a.txt", "F", J2, "two", 0);
        // job 3 deletes b.txt
        cb.retain(cb.findFullBackup("Current", "/src/b.txt"), new Remover(), J3, "");

        // As of J1, both files show their J1 versions. As of J2, a.txt shows its J2 version, and
        // b.txt, deleted only in J3, still shows. Current holds a.txt alone.
        assertEquals(List.of("/src/a.txt@" + J1, "/src/b.txt@" + J1), names(cb.listFilesPointInTime(J1, "/src", null, 0, 100, "ALL").getEntries()));
        assertEquals(List.of("/src/a.txt@" + J2, "/src/b.txt@" + J1), names(cb.listFilesPointInTime(J2, "/src", null, 0, 100, "FILE").getEntries()));
        assertEquals(List.of("/src/a.txt@" + J2), names(cb.listFilesPointInTime("Current", "/src", null, 0, 100, "ALL").getEntries()));
        // every version across the job indexes
        assertEquals(List.of("/src/a.txt@" + J1, "/src/a.txt@" + J2, "/src/b.txt@" + J1), names(cb.listFiles("/src", null, 0, -1, "", false, "", "", true).getEntries()));

        assertEquals(J2, cb.findFullBackup("Current", "/src/a.txt").getExistAfter());
        // Looking back from J2, the full backup is the J1 version that was retained into J2's
        // index.
        assertEquals(J1, cb.findFullBackup(J2, "/src/a.txt").getExistAfter());
        // a version ended in a job (its existBefore) is listed before that job only
        BackupFileEntry e = write(cb, "/src/e.txt", "F", J2, "eee", 0);
        e.setExistBefore(J3);
        // Writes the new existBefore to the index so that the listings below see it.
        cb.updateEntry(e, false);
        assertEquals(List.of("/src/a.txt@" + J2, "/src/b.txt@" + J1, "/src/e.txt@" + J2), names(cb.listFilesPointInTime(J2, "/src", null, 0, -1, "ALL").getEntries()));
        // As of J3, e.txt has ended (its existBefore is J3) and b.txt was deleted in J3, so a.txt
        // is left alone.
        assertEquals(List.of("/src/a.txt@" + J2), names(cb.listFilesPointInTime(J3, "/src", null, 0, -1, "ALL").getEntries()));
        assertNull(cb.findFullBackup("Current", "/src/b.txt"));
        assertEquals("one", stored(J1 + "/src/a.txt"));
        assertEquals("two", stored(J2 + "/src/a.txt"));
        // 3 is the byte length of "two", the data of the current version.
        assertEquals(3, cb.findFullBackup("Current", "/src/a.txt").getFileSize());
        assertEquals(crc("two"), cb.findFullBackup("Current", "/src/a.txt").getChecksum());

        // the index goes to the destination with the job; another computer's index folder takes it from there
        cb.close();
        CloudBasic other = open("idx2", true);
        assertEquals(J1, other.findFullBackup(J3, "/src/b.txt").getExistAfter());
        other.close();
        // Without create, a folder that does not exist is refused, even though the destination
        // still holds the index.
        assertThrows(IndexInitException.class, () -> open("missing", false));
        Files.createDirectories(tmp.resolve("empty"));
        // With the destination's index.db gone as well, an existing but empty folder is refused
        // too.
        cloud.deleteFile("100/index/index.db");
        assertThrows(IndexInitException.class, () -> open("empty", false));
    }

    @Test
    void aDeltaRestsOnTheFullBackupAndMustMatchItsChecksum() throws Exception {
        CloudBasic cb = open("idx", true);
        write(cb, "/src/big.bin", "F", J1, "full data", 0);
        // The J2 delta passes the CRC32 of its own data, so it is accepted.
        write(cb, "/src/big.bin", "D", J2, "delta", crc("delta"));
        BackupFileEntry inc = new BackupFileEntry("Current", "/src/big.bin", "I", J2);
        inc.setComplete(true);
        // An incremental entry with no data stream, in the same job as the delta.
        cb.backupFile("Current", "/src/big.bin", inc, null, J2, "I", null, new EntryCollector(), false, J2);
        // Counts one delta against the full backup; getNumDeltaMade below reads 1.
        cb.incNumDeltaMade("Current", "/src/big.bin");

        BackupFileEntry full = cb.findFullBackup("Current", "/src/big.bin");
        assertEquals(J1, full.getExistAfter());
        assertEquals(1, full.getNumDeltaMade());
        // the last restorable version is the incremental (its delta is there); the first, the full copy
        assertEquals("I", cb.findBackupFile("Current", "/src/big.bin", SearchMode.LAST, null).getFileType());
        assertEquals("F", cb.findBackupFile("Current", "/src/big.bin", SearchMode.FIRST, null).getFileType());
        // Delta data is stored beside the path, with a .delta suffix, in its job's folder.
        assertEquals("delta", stored(J2 + "/src/big.bin.delta"));

        // a delta whose data is not the one expected is refused and its data removed
        assertThrows(ChecksumMismatchException.class, () -> write(cb, "/src/big.bin", "D", J3, "other", crc("delta")));
        assertFalse(Files.exists(tmp.resolve("dest/100/" + J3 + "/src/big.bin.delta")));
        // A path with no full backup has nothing to count the delta against.
        assertThrows(CbfsException.class, () -> cb.incNumDeltaMade("Current", "/src/none.bin"));
        cb.close();
        // an interrupted write left its entry incomplete: the next open drops it
        assertNull(open("idx", false).findExistingFile("Current", "/src/big.bin", EntryType.DELTA, J3, false, false, false));
    }

    @Test
    void aMovedFileIsCurrentAtItsNewPathAndItsOldPathStaysInTheOlderJobs() throws Exception {
        CloudBasic cb = open("idx", true);
        write(cb, "/src/a.txt", "F", J1, "one", 0);
        // The entry passed describes the new path in J2.
        cb.moveFile("/src/a.txt", "/src/c.txt", J2, new BackupFileEntry("Current", "/src/c.txt", "F", J2), new EntryCollector(), false);

        assertNull(cb.findFileByType("Current", "/src/a.txt", EntryType.FILE));
        assertNotNull(cb.findFileByType("Current", "/src/c.txt", EntryType.FILE));
        // As of J1, only the old path exists.
        assertEquals(List.of("/src/a.txt@" + J1), names(cb.listFilesPointInTime(J1, "/src", null, 0, 100, "ALL").getEntries()));
        // the old version is kept in job 2 as a link to the data the new path holds
        BackupFileEntry old = cb.findFileByType(J2, "/src/a.txt", EntryType.FILE);
        assertTrue(old.isLink());
        assertEquals("/src/c.txt", cb.findLinkTarget(old.getLink()).getPath());
        // a target path that holds a version already is refused
        write(cb, "/src/d.txt", "F", J1, "dee", 0);
        assertThrows(CbfsException.class, () -> cb.moveFile("/src/d.txt", "/src/c.txt", J3, new BackupFileEntry("Current", "/src/c.txt", "F", J3), new EntryCollector(), false));
        // A source path with no version is refused as well.
        assertThrows(CbfsException.class, () -> cb.moveFile("/src/none", "/src/e.txt", J3, new BackupFileEntry("Current", "/src/e.txt", "F", J3), new EntryCollector(), false));
    }

    @Test
    void aRemovedDirectoryTakesWhatIsBelowItAndItsDataAndADeletedOneStaysInItsJob() throws Exception {
        CloudBasic cb = open("idx", true);
        write(cb, "/src/sub/a.txt", "F", J1, "one", 0);
        write(cb, "/src/sub/deeper/b.txt", "F", J1, "bee", 0);
        write(cb, "/src/keep.txt", "F", J1, "keep", 0);
        Remover removed = new Remover();
        cb.removeBackup(cb.findFileByType("Current", "/src/sub", EntryType.DIR), removed);
        // Four entries are removed, although only two files were written below /src/sub, so
        // directory entries count too.
        assertEquals(4, removed.getRemoved().size());
        // a folder deleted in job 2 is kept, with what was in it, in job 2's index: listed as of job 1 only
        write(cb, "/src/gone/x.txt", "F", J1, "ex", 0);
        // retain() takes a directory entry the same way the first test takes a file.
        cb.retain(cb.findFileByType("Current", "/src/gone", EntryType.DIR), new Remover(), J2, "");
        assertNull(cb.findFileByType("Current", "/src/gone", EntryType.DIR));
        assertEquals(List.of("/src/gone/x.txt@" + J1), names(cb.listFilesPointInTime(J1, "/src/gone", null, 0, -1, "ALL").getEntries()));
        assertEquals(List.of(), names(cb.listFilesPointInTime(J2, "/src/gone", null, 0, -1, "ALL").getEntries()));
        cb.close();

        // Removal deleted both files' data from the J1 folder, while the unrelated keep.txt stays.
        assertFalse(Files.exists(tmp.resolve("dest/100/" + J1 + "/src/sub/a.txt")));
        assertFalse(Files.exists(tmp.resolve("dest/100/" + J1 + "/src/sub/deeper/b.txt")));
        assertEquals("keep", stored(J1 + "/src/keep.txt"));
        CloudBasic again = open("idx", false);
        assertNull(again.findFileByType("Current", "/src/sub/deeper/b.txt", EntryType.FILE));
        // After reopening, keep.txt is the only child of /src in Current: neither the removed sub
        // nor the retained gone folder appears.
        Iterator<?> left = again.listChildren("Current", "/src");
        assertEquals("/src/keep.txt", ((BackupFileEntry) left.next()).getPath());
        assertFalse(left.hasNext());
    }

    @Test
    void aTaskRecordsAChangeRetiresAVersionAndCompletesOnlyAVersionItWrote() throws Exception {
        CloudBasic cb = open("idx", true);
        write(cb, "/src/old.txt", "F", J1, "one", 0);
        // a renamed file: its entry goes into Current, the old path loses its versions
        BackupFileEntry renamed = new BackupFileEntry("Current", "/src/new.txt", "F", J2);
        EntryCollector changes = new EntryCollector();
        cb.applyChange(renamed, changes, "/src/old.txt", "");
        assertNull(cb.findFileByType("Current", "/src/old.txt", EntryType.FILE));
        assertEquals(1, changes.getAdded().size());
        // An entry added by a change starts incomplete until finishFile marks it. Only the job
        // that wrote it (J2) may do so; J3 is refused.
        assertFalse(cb.findFileByType("Current", "/src/new.txt", EntryType.FILE).isComplete());
        cb.finishFile(J2, "/src/new.txt");
        assertTrue(cb.findFileByType("Current", "/src/new.txt", EntryType.FILE).isComplete());
        assertThrows(CbfsException.class, () -> cb.finishFile(J3, "/src/new.txt"));

        // a version retired by a copy stamped with the end of time stays in its row and is no longer current
        BackupFileEntry full = cb.findFullBackup("Current", "/src/new.txt");
        BackupFileEntry fake = full.copy();
        fake.setTimestamp(BackupFileEntry.NEVER);
        ChangeRecord record = new ChangeRecord();
        // The replacement takes over the original's file id, and the record lists the original as
        // removed. The first version listed for the path is then no longer active.
        cb.replaceEntry("", "/src/new.txt", full, "", record, fake);
        assertEquals(full.getFileId(), fake.getFileId());
        assertEquals(List.of(full), record.getRemoved());
        assertFalse(cb.findVersions("Current", "/src/new.txt").nextEntry().isActive());
        // Replacing on a path the entry does not belong to is refused.
        assertThrows(CbfsException.class, () -> cb.replaceEntry("", "/src/other.txt", fake, "", record, fake.copy()));
    }

    @Test
    void aFileBackedUpAgainInTheSameJobKeepsTheDataOfItsLastTry() throws Exception {
        // With keepExisting true, both tries are entries of J1, and the data stored is the second
        // try's.
        CloudBasic cb = open("idx", true, true);
        write(cb, "/src/a.txt", "F", J1, "first try", 0);
        write(cb, "/src/a.txt", "F", J1, "second try", 0);
        cb.close();
        assertEquals("second try", stored(J1 + "/src/a.txt"));
        // without keeping existing entries, the earlier try is removed before the new one is written
        cb = open("idx", false);
        write(cb, "/src/b.txt", "F", J1, "first try", 0);
        write(cb, "/src/b.txt", "F", J1, "second try", 0);
        cb.close();
        assertEquals("second try", stored(J1 + "/src/b.txt"));
    }

    @Test
    void aVersionStoredInBlocksKeepsItsBlocksWhenReadBackFromTheIndex() throws Exception {
        CloudBasic cb = open("idx", true);
        byte[] data = "in blocks".getBytes(StandardCharsets.UTF_8);
        BackupFileEntry info = new BackupFileEntry("Current", "/src/c.bin", "F", J1);
        info.setComplete(true);
        // Two block records: a 3-byte Chunk, then a LengthChunk for the other 9 - 3 = 6 bytes,
        // carrying the CRC32 of the whole string.
        info.getBlocks().add(new Chunk(3));
        info.getBlocks().add(new LengthChunk(data.length - 3, crc("in blocks")));
        cb.backupFile("Current", "/src/c.bin", info, new StreamUserInputStream(new ByteArrayInputStream(data), data.length), J1, "F", null,
                new EntryCollector(), false, J1);
        cb.close();
        // Read from a reopened index, so the blocks must have been written into it.
        BackupFileEntry stored = open("idx", false).findExistingFile("Current", "/src/c.bin", EntryType.FILE, J1, false, false, true);
        assertTrue(stored.hasBlockData());
        assertEquals(2, stored.getBlocks().size());
        assertEquals(6, ((LengthChunk) stored.getBlocks().get(1)).getLength());
        assertEquals(crc("in blocks"), ((LengthChunk) stored.getBlocks().get(1)).getChecksum());
    }
}
