/*
 * Tests the local-folder destination through the CloudManager API. local builds a manager with
 * CloudManager.create over tmp/dest, using tmp/work as its working folder. The tests write, list,
 * read, rename and delete paths relative to that top folder and check the real files under
 * tmp/dest directly. The write and read helpers pass gzip, encrypt and key flags that must match
 * between the two calls. Further tests cover entry names that carry size and time, missing
 * entries, a null configuration, and a job interrupted through the BackupSettings handed to
 * create.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The destination layer on a local folder: CloudManager's factory and LocalDiskManager. */
class LocalDiskManagerTest {

    /**
     * A new folder per test, so every manager starts with an empty destination.
     */
    @TempDir
    Path tmp;

    private CloudManager local() throws Exception {
        return CloudManager.create(new LocalDiskConfig("Local", tmp.resolve("dest").toString()), tmp.resolve("work").toFile(),
                new BackupSettings(false), CloudSettings.getDefault());
    }

    /**
     * Closing the stream through try-with-resources completes the file before any later read or
     * size check.
     */
    private static void write(CloudManager cm, String path, String text, boolean gz, boolean enc, String key) throws Exception {
        try (OutputStream out = cm.getOutputStream(path, gz, enc, key, false)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(CloudManager cm, String path, boolean gz, boolean enc, String key) throws Exception {
        try (InputStream in = cm.getInputStream(path, gz, enc, key)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Lists only the direct children of dir, adds a slash after folder names, and sorts them so
     * assertions do not depend on listing order.
     */
    private static List<String> names(CloudManager cm, String dir) {
        List<String> names = new ArrayList<>();
        FolderIterator it = cm.listChildren(dir);
        while (it.hasNext()) {
            CloudEntry e = (CloudEntry) it.next();
            names.add(e.getName() + (e.getType().isDirectory() ? "/" : ""));
        }
        Collections.sort(names);
        return names;
    }

    @Test
    void filesAreWrittenListedReadAndDeletedUnderTheTopFolder() throws Exception {
        CloudManager cm = local();
        assertTrue(cm instanceof LocalDiskManager);
        assertTrue(cm.mkdirs("set1/job1"));
        write(cm, "set1/job1/a.txt", "alpha", false, false, null);
        // The parent folder sub is not made beforehand; writing to it creates it.
        write(cm, "set1/job1/sub/b.txt", "beta!", false, false, null);

        assertEquals("alpha", Files.readString(tmp.resolve("dest/set1/job1/a.txt")));
        // b.txt lies inside sub, so it does not appear among the direct children.
        assertEquals(List.of("a.txt", "sub/"), names(cm, "set1/job1"));
        assertEquals("beta!", read(cm, "set1/job1/sub/b.txt", false, false, null));
        assertTrue(cm.isFile("set1/job1/a.txt"));
        // "alpha" is 5 bytes in UTF-8.
        assertEquals(5, cm.getSize("set1/job1/a.txt"));

        // A file is moved as it is; a folder is moved with everything in it.
        assertTrue(cm.renameTo("set1/job1/a.txt", "set1/job1/c.txt"));
        assertEquals("alpha", read(cm, "set1/job1/c.txt", false, false, null));
        assertTrue(cm.renameTo("set1/job1/sub", "set1/job1/moved"));
        assertEquals(List.of("c.txt", "moved/"), names(cm, "set1/job1"));
        assertEquals("beta!", read(cm, "set1/job1/moved/b.txt", false, false, null));

        // The 10 equals the 5 bytes of c.txt plus the 5 bytes of moved/b.txt, the two files in the
        // deleted tree.
        assertEquals(10, cm.deleteTree("set1/job1"));
        assertFalse(cm.exists("set1/job1"));
        // Only the named folder is removed; its parent stays.
        assertTrue(cm.exists("set1"));
    }

    /** A file renamed onto an existing file takes its place. */
    @Test
    void aFileRenamedOntoAnExistingFileReplacesIt() throws Exception {
        CloudManager cm = local();
        write(cm, "set1/a.txt", "new", false, false, null);
        write(cm, "set1/b.txt", "old", false, false, null);
        // The rename succeeds even though the target exists; the old content of b.txt is gone.
        assertTrue(cm.renameTo("set1/a.txt", "set1/b.txt"));
        assertEquals("new", read(cm, "set1/b.txt", false, false, null));
        assertFalse(cm.exists("set1/a.txt"));
    }

    @Test
    void compressedEncryptedEntriesKeepSizeAndTimeInTheirNameAndNeedTheirKey() throws Exception {
        CloudManager cm = local();
        CloudEntry entry = new CloudEntry("c.txt", EntryType.FILE, 0x18c, 0x1f4, -1, true, true);
        // The stored name is the entry name, then the size in hex (0x1f4 = 500), then the time in
        // hex (0x18c = 396), then .cgz when it is both compressed and encrypted.
        String stored = cm.buildEntryPath("set1", entry, true, true);
        assertEquals("set1/c.txt.1f4.18c.cgz", stored);
        write(cm, stored, "gamma gamma gamma", true, true, "secret");

        CloudEntry parsed = cm.parseEntry("c.txt.1f4.18c.cgz");
        assertEquals("c.txt", parsed.getName());
        assertEquals(500, parsed.getSize());
        assertEquals(396, parsed.getLastModified());
        assertTrue(parsed.isEncrypted());
        // A name without the size and time fields cannot be parsed and raises CloudException.
        assertThrows(CloudException.class, () -> cm.parseEntry("c.txt.gz"));

        assertEquals("gamma gamma gamma", read(cm, stored, true, true, "secret"));
        byte[] raw = Files.readAllBytes(tmp.resolve("dest/set1/c.txt.1f4.18c.cgz"));
        // ISO-8859-1 maps every byte to a character, so the check scans the raw bytes for the
        // plaintext.
        assertFalse(new String(raw, StandardCharsets.ISO_8859_1).contains("gamma"));
        // A wrong key must fail the read; any exception type is accepted.
        assertThrows(Exception.class, () -> read(cm, stored, true, true, "wrong"));
    }

    @Test
    void aMissingEntryOrAnUnknownDestinationGivesTheCloudError() throws Exception {
        CloudManager cm = local();
        CloudException e = assertThrows(CloudException.class, () -> cm.openStream("set1/none.txt"));
        assertTrue(e.getMessage().contains("Fail to open"), e.getMessage());
        // A null configuration matches no destination type.
        assertThrows(UnsupportedCloudException.class,
                () -> CloudManager.create(null, tmp.toFile(), new BackupSettings(false), CloudSettings.getDefault()));
    }

    @Test
    void readingStopsWhenTheJobIsStopped() throws Exception {
        BackupSettings job = new BackupSettings(false);
        // The same BackupSettings object is passed to the manager, so interrupting it reaches the
        // manager's later reads.
        CloudManager cm = CloudManager.create(new LocalDiskConfig("Local", tmp.resolve("dest").toString()),
                tmp.toFile(), job, CloudSettings.getDefault());
        write(cm, "set1/x/y.txt", "y", false, false, null);
        byte[] before = Files.readAllBytes(tmp.resolve("dest/set1/x/y.txt"));
        job.interrupt();
        assertThrows(CloudException.class, () -> read(cm, "set1/x/y.txt", false, false, null));
        // The failed read leaves the stored file byte-for-byte unchanged.
        assertArrayEquals(before, Files.readAllBytes(tmp.resolve("dest/set1/x/y.txt")));
    }
}
