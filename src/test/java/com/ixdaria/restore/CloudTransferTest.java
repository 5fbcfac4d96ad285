/*
 * Each test lays out a destination tree under tmp/top, opens a CloudManager on it through open,
 * and checks the results on the local file system. Mirror tests copy the "set" folder to tmp/out,
 * and an analysing run must change nothing. Other tests cover a write failure, an upload, a
 * recursive listing and renames. The failure test sets the static retryCount to 0 and restores it
 * in finally, since other tests share it. The last test covers a storage that cannot be reached
 * and a configuration type that is not supported.
 */
package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.backup.LocalDiskConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The restore engine's storage layer (CloudManager): a local destination mirrored down to a
 * local folder through the transfer tasks and the rename of the downloaded files.
 */
class CloudTransferTest {

    @TempDir
    Path tmp;

    /**
     * The work folder is tmp/work, which each test that calls open creates beforehand.
     */
    private CloudManager open(File top) {
        return CloudManager.createWithConcurrency(new LocalDiskConfig("dest", top.getPath()), tmp.resolve("work").toFile(),
                CloudManager.newConcurrencyManager(), new CloudLogger(), null, null, null);
    }

    /**
     * Parent folders are made first so that nested paths such as set/sub/b.txt can be written.
     */
    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void mirrorDownCopiesTheTreeAndRemovesWhatTheSourceLacks() throws Exception {
        File top = tmp.resolve("top").toFile();
        write(new File(top, "set/a.txt"), "alpha");
        write(new File(top, "set/sub/b.txt"), "bravo");
        File out = tmp.resolve("out").toFile();
        write(new File(out, "stale.txt"), "old");
        tmp.resolve("work").toFile().mkdirs();

        CloudManager cm = open(top);
        assertInstanceOf(LocalDiskManager.class, cm);
        long bytes = cm.mirrorDown(CloudManager.newTransferSession(), CloudManager.newCancelFlag("t"), "set", false, false,
                out.getPath(), true, false); // recursive, every file

        assertEquals("alpha", read(new File(out, "a.txt")));
        assertEquals("bravo", read(new File(out, "sub/b.txt")));
        // A file in the target that the source lacks is removed by the mirror.
        assertFalse(new File(out, "stale.txt").exists());
        // Downloads are written under a ".download" name and renamed when complete; no such file
        // may remain.
        assertFalse(new File(out, "a.txt.download").exists());
        // 10 bytes is "alpha" (5) plus "bravo" (5); the deleted stale.txt adds nothing.
        assertEquals(10, bytes);
        cm.shutdown();
    }

    @Test
    void anAnalysingRunChangesNothing() throws Exception {
        File top = tmp.resolve("top").toFile();
        write(new File(top, "set/a.txt"), "alpha");
        File out = tmp.resolve("out").toFile();
        write(new File(out, "stale.txt"), "old");
        tmp.resolve("work").toFile().mkdirs();
        CloudManager cm = open(top);

        // The analyser is passed where the cancel flag goes, and the run moves no bytes, copies
        // nothing and deletes nothing.
        long bytes = cm.mirrorDown(CloudManager.newTransferSession(), new TransferFileAnalyser("check"), "set", false, false,
                out.getPath(), true, false);

        assertEquals(0, bytes);
        assertFalse(new File(out, "a.txt").exists());
        assertEquals("old", read(new File(out, "stale.txt")));
        cm.shutdown();
    }

    @Test
    void aFileThatCannotBeWrittenFailsTheMirrorWithItsCause() throws Exception {
        File top = tmp.resolve("top").toFile();
        String name = "n".repeat(250); // its ".download" name is longer than a file name may be
        write(new File(top, "set/" + name), "alpha");
        File out = tmp.resolve("out").toFile();
        tmp.resolve("work").toFile().mkdirs();
        CloudManager cm = open(top);
        // The retry count is set to 0 so that the failure shows on the first attempt.
        int retries = CloudManager.retryCount;
        CloudManager.retryCount = 0;
        try {
            TransferFailedException e = assertThrows(TransferFailedException.class, () -> cm.mirrorDown(CloudManager.newTransferSession(),
                    CloudManager.newCancelFlag("t"), "set", false, false, out.getPath(), true, false));
            // The failure comes wrapped in a TransferFailedException, with the storage error as
            // its cause.
            assertInstanceOf(CloudAccessException.class, e.getCause());
            // No file is left under the final name after the failed transfer.
            assertFalse(new File(out, name).exists());
        } finally {
            CloudManager.retryCount = retries;
            cm.shutdown();
        }
    }

    @Test
    void uploadDirWithANegativeModifiedSinceUploadsEveryFile() throws Exception {
        File src = tmp.resolve("src").toFile();
        write(new File(src, "a.txt"), "alpha");
        File top = tmp.resolve("top").toFile();
        top.mkdirs();
        tmp.resolve("work").toFile().mkdirs();
        CloudManager cm = open(top);

        // A negative modified-since value uploads every file, here into "up" under the
        // destination's top folder.
        cm.uploadDir(CloudManager.newTransferSession(), src.getPath(), "up", false, false, null, false, false, false, -1L);

        assertEquals("alpha", read(new File(top, "up/a.txt")));
        cm.shutdown();
    }

    @Test
    void aRecursiveListingHoldsTheFilesOfTheSubfolders() throws Exception {
        File top = tmp.resolve("top").toFile();
        write(new File(top, "set/a.txt"), "alpha");
        write(new File(top, "set/sub/b.txt"), "bravo");
        write(new File(top, "set/sub/deeper/c.txt"), "charlie");
        tmp.resolve("work").toFile().mkdirs();
        CloudManager cm = open(top);

        List<String> names = new ArrayList<>();
        TableIterator it = cm.list("set", true, false, true, "", null);
        while (it.hasNext()) {
            names.add(((FileEntry2) it.next()).getName());
        }
        it.close();
        Collections.sort(names);

        // Names are relative to the listed folder, with "/" before the names in subfolders; the
        // folders themselves are not listed.
        assertEquals(Arrays.asList("a.txt", "sub/b.txt", "sub/deeper/c.txt"), names);
        cm.shutdown();
    }

    @Test
    void renameToMovesFilesAndRefusesAMissingSource() throws Exception {
        File top = tmp.resolve("top").toFile();
        write(new File(top, "d/x.txt"), "x");
        tmp.resolve("work").toFile().mkdirs();
        CloudManager cm = open(top);

        // Renaming a folder moves everything it holds.
        assertTrue(cm.renameTo("d", "e"));
        assertEquals("x", read(new File(top, "e/x.txt")));
        assertFalse(new File(top, "d").exists());
        // A missing source throws rather than returning false.
        assertThrows(CloudAccessException.class, () -> cm.renameTo("nothing", "f"));
        cm.shutdown();
    }

    @Test
    void renameToReplacesAnExistingFile() throws Exception {
        File top = tmp.resolve("top").toFile();
        write(new File(top, "a.txt"), "new");
        write(new File(top, "b.txt"), "old");
        tmp.resolve("work").toFile().mkdirs();
        CloudManager cm = open(top);

        // An existing target is replaced, not refused.
        assertTrue(cm.renameTo("a.txt", "b.txt"));
        assertEquals("new", read(new File(top, "b.txt")));
        assertFalse(new File(top, "a.txt").exists());
        cm.shutdown();
    }

    @Test
    void anUnreachableStorageFailsWithItsName() {
        // Building the manager succeeds; the failure appears only at the first access, and its
        // message names the storage.
        CloudManager cm = CloudManager.createWithConcurrency(new WasabiConfig(), tmp.toFile(), CloudManager.newConcurrencyManager(),
                new CloudLogger(), null, null, null);
        CloudAccessException e = assertThrows(CloudAccessException.class, () -> cm.openInput("a/b"));
        assertTrue(e.getMessage().contains("Wasabi"), e.getMessage());
        // The base CloudConfig is refused while the manager is built, before any of the null
        // arguments are used.
        assertThrows(UnsupportedCloudException.class, () -> CloudManager.createWithConcurrency(new com.ixdaria.backup.CloudConfig(),
                tmp.toFile(), null, null, null, null, null));
    }
}
