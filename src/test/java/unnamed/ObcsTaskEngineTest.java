/*
 * Drives the local file-set engine through obcs: it backs up a source folder to a local
 * destination, lists the jobs and restores, and checks that later jobs store only what changed. A
 * shared settings helper writes one set, Docs, with source tmp/src and destination tmp/dest. The
 * run helper returns the command's printed text and asserts each command exits with 0. Tests
 * needing a second job sleep past a second first, since jobs are named by their start second.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A file set (the task engine), backed up, listed and restored through obcs. */
class ObcsTaskEngineTest {

    @TempDir
    Path tmp;

    /**
     * Captures only System.out, as UTF-8, and asserts exit code 0 inside the try, so any failing
     * command fails the test at once. The output is decoded with the charset it was written in.
     */
    private String run(String... args) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            assertEquals(0, obcs.run(args));
        } finally {
            System.setOut(old);
        }
        return out.toString("UTF-8");
    }

    /**
     * Creates the destination folder but not the source, so each test makes tmp/src before calling
     * this.
     */
    private String settings() throws Exception {
        Files.createDirectories(tmp.resolve("dest"));
        Path settings = tmp.resolve("settings.properties");
        Files.writeString(settings, String.join("\n",
                "user.id=u1",
                "backupSet.100.name=Docs",
                "backupSet.100.type=FILE",
                "backupSet.100.workingDir=" + tmp.resolve("work"),
                "backupSet.100.source.1=" + tmp.resolve("src"),
                "backupSet.100.destination.200.name=Local",
                "backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
        return settings.toString();
    }

    @Test
    void twoJobsAreListedAndTheFirstRestoresAsItWas() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src/sub"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        Files.writeString(src.resolve("b.txt"), "bravo");
        Files.writeString(tmp.resolve("src/c.txt"), "charlie");
        String file = settings();
        run(file, "backup", "Docs");
        assertTrue(Files.isRegularFile(tmp.resolve("dest/100/obx/index/index.db")));

        Thread.sleep(1100); // a job is named by its start second
        Files.writeString(src.resolve("a.txt"), "alpha two");
        Files.delete(tmp.resolve("src/c.txt"));
        run(file, "backup", "Docs");

        // Splits the listing before each job header, a newline and two spaces followed by a digit;
        // the lookahead keeps that digit in the next piece. Two jobs give three pieces: the text
        // before the first job, then one per job.
        String[] jobs = run(file, "list", "Docs").split("\n  (?=\\d)");
        assertEquals(3, jobs.length, String.join("|", jobs));
        // A file's line holds its path, a tab and a number, and each number checked equals the
        // file's length: "alpha" 5, "charlie" 7, "alpha two" 9.
        assertTrue(jobs[1].contains(src.resolve("a.txt") + "\t5\t"), jobs[1]);
        assertTrue(jobs[1].contains(tmp.resolve("src/c.txt") + "\t7\t"), jobs[1]);
        assertTrue(jobs[2].contains(src.resolve("a.txt") + "\t9\t"), jobs[2]);
        assertFalse(jobs[2].contains("c.txt"), jobs[2]);

        // A job's ID is the first line of its piece, trimmed.
        String job1 = jobs[1].trim().split("\n")[0].trim();
        // the unchanged file keeps the version the first job stored
        assertTrue(jobs[2].contains(src.resolve("b.txt") + "\t5\t") && jobs[2].split(src.resolve("b.txt").toString())[1].split("\n")[0].endsWith(job1), jobs[2]);
        Path target = Files.createDirectories(tmp.resolve("restored"));
        run(file, "restore", "Docs", "--to=" + target, "--date=" + job1);
        // Restored files sit under the target at the source's absolute path without its leading
        // "/".
        Path root = target.resolve(tmp.resolve("src").toString().substring(1));
        assertEquals("alpha", Files.readString(root.resolve("sub/a.txt")));
        assertEquals("bravo", Files.readString(root.resolve("sub/b.txt")));
        assertEquals("charlie", Files.readString(root.resolve("c.txt")));
    }

    @Test
    void aCdpJobTakesOnlyTheQueuedChangesAndKeepsTheOtherFiles() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("b.txt"), "bravo");
        Files.writeString(src.resolve("d.txt"), "delta");
        String file = settings();
        run(file, "backup", "Docs");

        Thread.sleep(1100); // a job is named by its start second
        Files.writeString(src.resolve("c.txt"), "charlie");
        Files.writeString(src.resolve("d.txt"), "delta two"); // changed, but not queued
        Files.delete(src.resolve("b.txt"));
        Path queue = Files.createDirectories(tmp.resolve("work/100/cdp"));
        // The queue lists one change per line as a number, a tab and a path: c.txt was added and
        // b.txt deleted, while d.txt's edit is left out.
        Files.writeString(queue.resolve("0001.queue"), "1\t" + src.resolve("c.txt") + "\n2\t" + src.resolve("b.txt") + "\n");
        run(file, "backup", "Docs", "CDP");

        String[] jobs = run(file, "list", "Docs").split("\n  (?=\\d)");
        assertEquals(3, jobs.length, String.join("|", jobs));
        // After the CDP job, c.txt shows length 7, d.txt keeps its first-job length 5 because its
        // edit was not queued, and b.txt is gone.
        assertTrue(jobs[2].contains(src.resolve("c.txt") + "\t7\t"), jobs[2]);
        assertTrue(jobs[2].contains(src.resolve("d.txt") + "\t5\t"), jobs[2]);
        assertFalse(jobs[2].contains("b.txt"), jobs[2]);
        // Walks the CDP job's own folder in the destination; its only regular file must be c.txt,
        // so the job stored nothing else.
        try (java.util.stream.Stream<Path> stored = Files.walk(tmp.resolve("dest/100/obx/" + jobs[2].trim().split("\n")[0].trim()))) {
            assertEquals(java.util.List.of("c.txt"), stored.filter(Files::isRegularFile).map(p -> p.getFileName().toString()).collect(java.util.stream.Collectors.toList()));
        }
        // The job must remove the queue file it took its changes from.
        assertFalse(Files.exists(queue.resolve("0001.queue")));
    }

    @Test
    void aDestinationThatCannotBeWrittenFailsTheJob() throws Exception {
        Files.createDirectories(tmp.resolve("src"));
        Files.writeString(tmp.resolve("src/a.txt"), "alpha");
        String file = settings();
        Files.createDirectories(tmp.resolve("dest/100"));
        // A regular file takes the obx folder's place so the engine cannot create it; only stderr
        // is captured, to check the error message.
        Files.writeString(tmp.resolve("dest/100/obx"), "not a folder"); // the engine's folder cannot be made
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true, "UTF-8"));
        int rc;
        try {
            rc = obcs.run(new String[] { file, "backup", "Docs" });
        } finally {
            System.setErr(old);
        }
        assertEquals(1, rc, err.toString("UTF-8"));
        assertTrue(err.toString("UTF-8").contains("Cannot save the index of backup set Docs"), err.toString("UTF-8"));
    }
}
