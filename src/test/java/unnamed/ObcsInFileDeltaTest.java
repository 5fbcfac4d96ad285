/*
 * Tests in-file delta backups to a local folder. Each test writes a file, runs one backup per
 * version, then inspects the job folders under dest/100/obx and restores chosen jobs by their
 * names. The helpers share state: setUp fixes the file and settings paths that backup, stored and
 * restore use. backup stamps a whole-second modification time and then sleeps past the second, so
 * every run gets its own job folder. The tests check three things: changed blocks are stored as
 * .delta files; rewrites or missing checksums fall back to whole copies; and restore exits with 1,
 * writing no file, when the base version is damaged or gone.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * `obcs backup` of a set with in-file delta on (the task engine) stores a changed file as the
 * delta of its changed blocks (BackupToLocalTask's delta branch, the delta engine); `obcs restore`
 * applies the delta (InFileDeltaProcessor) to the version it was made against.
 */
class ObcsInFileDeltaTest {

    @TempDir
    Path tmp;

    private Path file;
    private Path settings;

    /**
     * May be called again to rewrite the settings with in-file delta switched; the folders already
     * exist by then, which createDirectories accepts.
     */
    private void setUp(boolean inFileDelta) throws Exception {
        file = Files.createDirectories(tmp.resolve("src")).resolve("disk.img");
        Files.createDirectories(tmp.resolve("dest"));
        settings = tmp.resolve("settings.properties");
        Files.writeString(settings, String.join("\n",
                "user.id=u1",
                "backupSet.100.name=Images",
                "backupSet.100.type=FILE",
                "backupSet.100.app.inFileDelta=" + inFileDelta,
                "backupSet.100.workingDir=" + tmp.resolve("work"),
                "backupSet.100.source.1=" + tmp.resolve("src"),
                "backupSet.100.destination.200.name=Local",
                "backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
    }

    private int run(String... args) {
        PrintStream out = System.out, err = System.err;
        // The output is thrown away, because these tests judge only the exit status and the stored
        // files.
        System.setOut(new PrintStream(new ByteArrayOutputStream(), true));
        System.setErr(new PrintStream(new ByteArrayOutputStream(), true));
        try {
            return obcs.run(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }

    private void backup(byte[] content) throws Exception {
        Files.write(file, content);
        // Truncated to whole seconds (12345 ms becomes 12000); with the 1.1 s sleep after each
        // run, consecutive versions always differ in this whole-second time.
        Files.setLastModifiedTime(file, java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis() / 1000 * 1000));
        assertEquals(0, run(settings.toString(), "backup", "Images"));
        Thread.sleep(1100); // a job is named by its start second
    }

    private List<String> jobs() throws Exception {
        try (Stream<Path> s = Files.list(tmp.resolve("dest/100/obx"))) {
            // The index entry is not a job; the remaining names are sorted, and the tests read
            // position 0 as the first backup.
            return s.map(p -> p.getFileName().toString()).filter(n -> !n.equals("index")).sorted().collect(Collectors.toList());
        }
    }

    /** Where a job keeps the file's data. */
    private Path stored(String job, String suffix) {
        // The absolute source path, without its leading slash, is nested inside the job folder;
        // the suffix is "" for the whole copy, or ".delta" or ".chk".
        return tmp.resolve("dest/100/obx/" + job + "/" + file.toString().substring(1) + suffix);
    }

    private byte[] restore(String job, int status) throws Exception {
        Path target = tmp.resolve("restore-" + job);
        // --date selects the job; the run must exit with the expected status.
        assertEquals(status, run(settings.toString(), "restore", "Images", "--to=" + target, "--date=" + job));
        Path copy = target.resolve(file.toString().substring(1));
        // null means that restore wrote no file, which is what the failure cases assert.
        return Files.exists(copy) ? Files.readAllBytes(copy) : null;
    }

    @Test
    void eachChangedVersionIsStoredAsADeltaAndRestoredWhole() throws Exception {
        setUp(true);
        // 12 full 4096-byte blocks plus a short 300-byte block with index 12.
        byte[] v1 = new byte[12 * 4096 + 300];
        new Random(17).nextBytes(v1);
        backup(v1);
        byte[] v2 = v1.clone();
        // Flips one bit of byte 12293, which lies in block 3.
        v2[3 * 4096 + 5] ^= 1;
        backup(v2);
        byte[] v3 = Arrays.copyOf(v2, v2.length + 5000); // block 12 changes, 13 is new
        // Byte 28672 starts block 7, so v3 differs from v2 in blocks 7, 12 and 13.
        v3[7 * 4096] ^= 1;
        backup(v3);
        List<String> jobs = jobs();
        assertEquals(3, jobs.size());

        assertTrue(Files.exists(stored(jobs.get(0), "")));
        assertFalse(Files.exists(stored(jobs.get(1), "")), "the second version is not stored whole");
        // the generator always carries a short last block (it compares a whole block's digest)
        assertEquals(32 + 2 * 4096 + 2 + 8, Files.size(stored(jobs.get(1), ".delta")), "blocks 3 and 12");
        // Three blocks now, 32 + 12288 + 2 + 8 = 12330 bytes, against 32 + 8192 + 2 + 8 = 8234 for
        // the second job's two blocks, with the short block 12 counted as a full one.
        assertEquals(32 + 3 * 4096 + 2 + 8, Files.size(stored(jobs.get(2), ".delta")), "blocks 7, 12 and 13");

        assertArrayEquals(v1, restore(jobs.get(0), 0));
        assertArrayEquals(v2, restore(jobs.get(1), 0));
        assertArrayEquals(v3, restore(jobs.get(2), 0), "the delta of a delta is applied to the restored version before");
        assertTrue(Arrays.stream(tmp.resolve("work/tmp").toFile().list()).noneMatch(n -> n.startsWith("restore")), "no restored temporary file is left");
        assertTrue(Arrays.stream(tmp.resolve("work/100").toFile().list()).noneMatch(n -> n.startsWith("obx-")), "no packed copy or delta is left");
    }

    @Test
    void aRewrittenFileIsStoredWholeAndADeltaWithoutItsBlocksFails() throws Exception {
        setUp(true);
        byte[] v1 = new byte[8 * 4096];
        new Random(18).nextBytes(v1);
        backup(v1);
        byte[] v2 = new byte[8 * 4096];
        new Random(19).nextBytes(v2);
        // A different seed changes every block, so the delta would be no smaller than the file,
        // and job 1 stores the file whole.
        backup(v2);
        byte[] v3 = v2.clone();
        v3[0] ^= 1;
        backup(v3);
        List<String> jobs = jobs();
        assertTrue(Files.exists(stored(jobs.get(1), "")), "a delta no smaller than the file is not kept");
        assertFalse(Files.exists(stored(jobs.get(1), ".delta")));
        assertTrue(Files.exists(stored(jobs.get(2), ".delta")));

        // Shortening the base to 5 of its 8 blocks leaves job 2's delta unable to rebuild v3, so
        // the restore must exit with 1 and write nothing.
        Files.write(stored(jobs.get(1), ""), Arrays.copyOf(v2, 5 * 4096)); // the version before lost its last blocks
        assertEquals(null, restore(jobs.get(2), 1));
        Files.delete(stored(jobs.get(1), "")); // the base is gone
        assertEquals(null, restore(jobs.get(2), 1));
        // Job 0 does not depend on job 1, so it still restores.
        assertArrayEquals(v1, restore(jobs.get(0), 0));
    }

    @Test
    void withoutInFileDeltaAChangedFileIsStoredWholeAndTheFirstDeltaWaitsForChecksums() throws Exception {
        setUp(false);
        byte[] v1 = new byte[4 * 4096];
        backup(v1);
        byte[] v2 = v1.clone();
        v2[1] = 1;
        backup(v2);
        // Rewrites the settings with delta on: job 2 finds no checksums from job 1, so it stores
        // the file whole plus its own .chk, and only job 3 gets a delta.
        setUp(true); // turned on: the version before has no block checksums to make a delta against
        byte[] v3 = v2.clone();
        v3[2] = 1;
        backup(v3);
        byte[] v4 = v3.clone();
        v4[3] = 1;
        backup(v4);
        List<String> jobs = jobs();
        assertTrue(Files.exists(stored(jobs.get(1), "")));
        assertFalse(Files.exists(stored(jobs.get(1), ".delta")));
        assertFalse(Files.exists(stored(jobs.get(0), ".chk")));
        assertTrue(Files.exists(stored(jobs.get(2), "")));
        assertTrue(Files.exists(stored(jobs.get(2), ".chk")));
        assertTrue(Files.exists(stored(jobs.get(3), ".delta")));
        assertArrayEquals(v2, restore(jobs.get(1), 0));
        assertArrayEquals(v4, restore(jobs.get(3), 0));

        // With job 3's checksums deleted, the next backup has nothing to compare against, so job
        // 4, read as jobs().get(4), stores v5 whole.
        Files.delete(stored(jobs.get(3), ".chk")); // the last version's checksums are lost: no delta, the file is stored whole
        byte[] v5 = v4.clone();
        v5[4] = 1;
        backup(v5);
        String last = jobs().get(4);
        assertTrue(Files.exists(stored(last, "")));
        assertArrayEquals(v5, restore(last, 0));
    }
}
