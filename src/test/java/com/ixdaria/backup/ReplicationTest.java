/*
 * Tests replication of a backup set from its first destination (dest) to its second (copy), both
 * through the command entry obcs.run and by driving Replicator and ReplicationConfig directly.
 * Command tests write a properties file with settings(), run backup and replicate, and compare
 * dest/100 with the copy's home folder through tree(), which records each entry's relative path,
 * plus size and modification time for files. A first replication copies the whole folder across;
 * later ones replay log files kept under work/replication/300/replay, which log() writes by hand
 * for the direct tests. Each test starts from its own empty temporary directory.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.obcs;

/** Replication through the client's start: a backup set's first destination copied to its second. */
class ReplicationTest {

    @TempDir
    Path tmp;

    /**
     * Builds set 100 "Docs" with one source file a.txt and two destinations, 200 "Local" at dest
     * and 300 "Copy" at copy, and returns the file's path, the first argument obcs.run takes.
     */
    private String settings() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        Files.createDirectories(tmp.resolve("dest"));
        Files.createDirectories(tmp.resolve("copy"));
        Path file = tmp.resolve("settings.properties");
        // The trailing empty string ends the file with a newline, so lines appended later, as in
        // the retention test, start on a line of their own.
        Files.writeString(file, String.join("\n",
                "user.id=u1",
                "backupSet.100.name=Docs",
                "backupSet.100.type=FILE",
                "backupSet.100.workingDir=" + tmp.resolve("work"),
                "backupSet.100.source.1=" + src,
                "backupSet.100.destination.200.name=Local",
                "backupSet.100.destination.200.topDir=" + tmp.resolve("dest"),
                "backupSet.100.destination.300.name=Copy",
                "backupSet.100.destination.300.topDir=" + tmp.resolve("copy"), ""));
        return file.toString();
    }

    private static int run(String... args) throws Exception {
        PrintStream old = System.out;
        // Command output goes to a null stream; the finally block puts the old stream back even if
        // obcs.run throws, so later tests still print.
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        try {
            return obcs.run(args);
        } finally {
            System.setOut(old);
        }
    }

    private static List<String> tree(Path root) throws IOException {
        try (Stream<Path> s = Files.walk(root)) {
            // Directories end in "/" and files in ":size:mtime", and the sorted list makes
            // comparisons independent of walk order; the root itself becomes "" plus "/", so two
            // trees match only if every path, size and time matches.
            return s.map(p -> root.relativize(p) + (Files.isDirectory(p) ? "/" : ":" + p.toFile().length() + ":" + p.toFile().lastModified()))
                    .sorted().collect(Collectors.toList());
        }
    }

    private void log(String name, ReplayLogEntry... entries) throws IOException {
        // The same folder the command tests count .log files in, so hand-written logs are what the
        // Replicator replays.
        Path dir = Files.createDirectories(tmp.resolve("work/replication/300/replay"));
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dir.resolve(name)))) {
            for (ReplayLogEntry e : entries)
                e.write(out);
        }
    }

    @Test
    void replicateResyncsTheSetOnceThenReplaysTheWritesItsBackupsLogged() throws Exception {
        String settings = settings();
        assertEquals(0, run(settings, "backup", "Docs"));
        assertEquals(0, run(settings, "replicate", "Docs"));
        // The copy keeps the set under its top folder, then the source destination's name, "user",
        // the user id and the set id.
        Path home = tmp.resolve("copy/Local/user/u1/100");
        assertEquals(tree(tmp.resolve("dest/100")), tree(home));

        Thread.sleep(1100); // a job is named by its start second
        Files.writeString(tmp.resolve("src/a.txt"), "alpha two");
        assertEquals(0, run(settings, "backup", "Docs"));
        // The first destination never holds this file, so its survival tells a replay from a
        // resync.
        Files.writeString(home.resolve("stray.txt"), "a resync would remove me");
        assertEquals(0, run(settings, "replicate", "Docs"));
        assertTrue(Files.exists(home.resolve("stray.txt")), "the second run only replays");
        Files.delete(home.resolve("stray.txt"));
        assertEquals(tree(tmp.resolve("dest/100")), tree(home));
        assertEquals(3, Files.list(home.resolve("obx")).count(), "the two jobs' folders and the index");
        assertEquals(1, Files.list(tmp.resolve("work/replication/300/replay")).filter(p -> p.toString().endsWith(".log")).count(),
                "the log of the first backup is replayed and removed");
    }

    @Test
    void aReplicatorResyncsOnceAndLaterOnlyReplays() throws Exception {
        // The set folder is filled by hand, with no backup, so the first Replicator has only this
        // one file to copy.
        Files.createDirectories(tmp.resolve("dest/100/blocks"));
        Files.writeString(tmp.resolve("dest/100/blocks/a.txt"), "alpha");
        Replicator first = new Replicator(config());
        first.run();
        Path home = tmp.resolve("copy/Local/user/u1/100");
        assertEquals("alpha", Files.readString(home.resolve("blocks/a.txt")));
        // After the first full copy the config is switched to replay mode, which makes the second
        // Replicator replay instead of copying again.
        assertTrue(first.getConfig().isReplay());

        // Two entries with sequences 1 and 2: move a.txt out of blocks to moved.txt, then delete
        // the emptied blocks folder; paths start at the set id under the destination top.
        log("replay-1.log", new ReplayLogEntry(1, GDriveReplayAction.Rename, 0, "100/blocks/a.txt", "100/moved.txt", "", ""),
                new ReplayLogEntry(2, GDriveReplayAction.Delete, 0, "100/blocks", "", "", ""));
        // Written without a log entry, so only a full copy could bring it over.
        Files.writeString(tmp.resolve("dest/100/b.txt"), "not logged");
        Replicator second = new Replicator(config());
        second.run();
        assertEquals("alpha", Files.readString(home.resolve("moved.txt")));
        assertFalse(Files.exists(home.resolve("blocks")));
        assertFalse(Files.exists(home.resolve("b.txt")), "a replay does not resync");
        // The replay sequence now stands at the last entry applied, 2.
        assertEquals(2, second.getConfig().getReplayLogSeq());
    }

    /** The set's retention removes its first job from the first destination; the replay removes it from the copy too. */
    @Test
    void aReplayRemovesWhatTheSetsRetentionRemoved() throws Exception {
        String settings = settings();
        // Keeps one job only, so the second backup removes the first job from dest, and the copy
        // must lose it through the replay.
        Files.writeString(Path.of(settings), "backupSet.100.retentionMode=JOB\nbackupSet.100.retentionCount=1\n", java.nio.file.StandardOpenOption.APPEND);
        assertEquals(0, run(settings, "backup", "Docs"));
        assertEquals(0, run(settings, "replicate", "Docs"));
        Thread.sleep(1100); // a job is named by its start second
        Files.writeString(tmp.resolve("src/a.txt"), "alpha two");
        assertEquals(0, run(settings, "backup", "Docs"));
        assertEquals(0, run(settings, "replicate", "Docs"));
        Path home = tmp.resolve("copy/Local/user/u1/100");
        assertEquals(2, Files.list(home.resolve("obx")).count(), "the kept job's folder and the index");
        assertEquals(tree(tmp.resolve("dest/100")), tree(home));
    }

    private ReplicationConfig config() {
        // Uses the same user, set, destination id, top folders and working folder as the
        // properties file, so a direct run works on the layout the commands use.
        return new ReplicationConfig("u1", "100", "300", new LocalDiskConfig("Copy", tmp.resolve("copy").toString()), "Local",
                tmp.resolve("dest").toFile(), tmp.resolve("work/replication/300").toFile(), new BackupSettings(false), CloudSettings.getDefault());
    }

    @Test
    void aFreshConfigKeepsTheMovedFilesPutIntoIt() {
        ReplicationConfig c = config();
        c.putMoveFile(new DbKey("1"), new DbValue("a.txt", "b.txt"));
        // The entry is found by its old value and given a new to-path, so iterating from an empty
        // key yields c.txt, not b.txt.
        c.renameMoveFile(new DbValue("a.txt", "b.txt"), new DbValue("a.txt", "c.txt"));
        assertEquals("c.txt", ((DbValue) c.openMoveFilesIterator(new DbKey("")).next()).getToPath());
        c.shutdown();
    }

    /** A destination the layer cannot open fails each acquire; none is left counted with no manager behind it. */
    @Test
    void aDestinationThatCannotBeOpenedFailsEveryAcquire() {
        // A CloudConfig with nothing set, which the cloud layer cannot open.
        ReplicationConfig c = new ReplicationConfig("u1", "100", "300", new CloudConfig(), "Local",
                tmp.resolve("dest").toFile(), tmp.resolve("work/replication/300").toFile(), new BackupSettings(false), CloudSettings.getDefault());
        // The second call checks that the failed first acquire left nothing behind for a later
        // acquire to reuse.
        assertThrows(CloudException.class, c::acquireCloudManagerDest);
        assertThrows(CloudException.class, c::acquireCloudManagerDest);
    }

    @Test
    void aResyncCopiesOnlyChangedFilesAndRemovesWhatTheSetNoLongerHolds() throws Exception {
        Files.createDirectories(tmp.resolve("dest/100/sub"));
        Files.writeString(tmp.resolve("dest/100/sub/kept.txt"), "same");
        Files.writeString(tmp.resolve("dest/100/changed.txt"), "new text");
        Path home = Files.createDirectories(tmp.resolve("copy/Local/user/u1/100/gone"));
        // Creates the gone folder, then steps back up to the set folder itself.
        home = home.getParent();
        Files.writeString(home.resolve("gone/old.txt"), "old");
        Files.writeString(home.resolve("stale.txt"), "stale");
        Files.writeString(home.resolve("changed.txt"), "older text");
        Files.createDirectories(home.resolve("sub"));
        Files.writeString(home.resolve("sub/kept.txt"), "SAME");
        // kept.txt now matches in size (4 bytes) and time but not in content, while changed.txt
        // differs in size, 8 bytes against 10; only the content of kept.txt shows whether a copy
        // happened.
        home.resolve("sub/kept.txt").toFile().setLastModified(tmp.resolve("dest/100/sub/kept.txt").toFile().lastModified());

        // settings() runs after the setup; createDirectories leaves the prepared folders as they
        // are.
        assertEquals(0, run(settings(), "replicate", "Docs"));
        assertEquals(tree(tmp.resolve("dest/100")), tree(home));
        assertEquals("new text", Files.readString(home.resolve("changed.txt")));
        assertEquals("SAME", Files.readString(home.resolve("sub/kept.txt")), "same size and time: not copied");
    }

    @Test
    void aMissingSetFolderFailsTheReplicationAndLeavesTheCopyAlone() throws Exception {
        Path home = Files.createDirectories(tmp.resolve("copy/Local/user/u1/100"));
        Files.writeString(home.resolve("kept.txt"), "kept");
        // settings() creates dest but no dest/100, so replicate fails with 1 and must not touch
        // the copy.
        assertEquals(1, run(settings(), "replicate", "Docs"));
        assertEquals("kept", Files.readString(home.resolve("kept.txt")));
    }

    @Test
    void aReplayRecordWithAnUnknownActionIsRejected() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ReplayLogEntry(7, GDriveReplayAction.New, 5, "p", "d", "", "").write(new DataOutputStream(bytes));
        byte[] b = bytes.toByteArray();
        ReplayLogEntry read = new ReplayLogEntry();
        read.read(new DataInputStream(new ByteArrayInputStream(b)));
        assertEquals(GDriveReplayAction.New, read.getOperation());
        // The fifth byte is overwritten so the record no longer names a known action; reading must
        // then fail with IOException instead of returning an entry.
        b[4] = 9;
        assertThrows(IOException.class, () -> new ReplayLogEntry().read(new DataInputStream(new ByteArrayInputStream(b))));
    }
}
