/*
 * Backs up a source tree through obcs, renames files and folders on disk, writes a CDP queue whose
 * lines hold a 4 with the old and new paths tab-separated, and runs a CDP backup. The list output
 * and restores of each job then show that renamed entries keep the data of the jobs that stored
 * them. run captures standard output and fails on a nonzero exit, and settings writes the set's
 * properties with optional extra lines. restore brings one job back into its own folder and
 * returns where the source tree lands in it. Each test sleeps just over a second between backups,
 * since a job is named by its start second.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Files and folders renamed between jobs of a file set (a CDP queue's "renamed"), through obcs. */
class ObcsMoveTest {

    @TempDir
    Path tmp;

    /**
     * Every call asserts a 0 exit code, so a failing command stops the test here.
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
     * Extra lines are joined after the destination, and the final empty string ends the text with
     * a newline.
     */
    private String settings(String... more) throws Exception {
        Files.createDirectories(tmp.resolve("dest"));
        Path settings = tmp.resolve("settings.properties");
        Files.writeString(settings, String.join("\n",
                "user.id=u1",
                "backupSet.100.name=Docs",
                "backupSet.100.type=FILE",
                "backupSet.100.workingDir=" + tmp.resolve("work"),
                "backupSet.100.source.1=" + tmp.resolve("src"),
                "backupSet.100.destination.200.name=Local",
                "backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), String.join("\n", more), ""));
        return settings.toString();
    }

    /**
     * The date argument takes a job name from the list output, and each job is restored into its
     * own folder.
     */
    private Path restore(String file, String job) throws Exception {
        Path target = Files.createDirectories(tmp.resolve("restored-" + job));
        run(file, "restore", "Docs", "--to=" + target, "--date=" + job);
        // The restore recreates the source's full path, so the source path without its leading "/"
        // is resolved under the target; a source at /t/src lands at restored-JOB/t/src.
        return target.resolve(tmp.resolve("src").toString().substring(1));
    }

    @Test
    void aRenamedFileAndFolderMoveWithoutTheirDataAndEachJobKeepsItsPaths() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src/d/e"));
        Files.writeString(src.resolve("x.txt"), "xray");
        Files.writeString(tmp.resolve("src/d/y.txt"), "yankee");
        Files.writeString(tmp.resolve("src/a.txt"), "alpha");
        String file = settings();
        run(file, "backup", "Docs");
        Thread.sleep(1100); // a job is named by its start second
        Files.writeString(tmp.resolve("src/a.txt"), "alpha two");
        run(file, "backup", "Docs");

        Thread.sleep(1100);
        // The renames happen on disk first, and the queue then names each old and new path.
        Files.move(tmp.resolve("src/a.txt"), tmp.resolve("src/b.txt"));
        Files.move(tmp.resolve("src/d"), tmp.resolve("src/r"));
        Path queue = Files.createDirectories(tmp.resolve("work/100/cdp"));
        Files.writeString(queue.resolve("0001.queue"), "4\t" + tmp.resolve("src/a.txt") + "\t" + tmp.resolve("src/b.txt") + "\n"
                + "4\t" + tmp.resolve("src/d") + "\t" + tmp.resolve("src/r") + "\n");
        run(file, "backup", "Docs", "CDP");

        // Splitting before a newline, two spaces and a digit gives the header at index 0 and one
        // chunk per job, so three jobs make 4.
        String[] jobs = run(file, "list", "Docs").split("\n  (?=\\d)");
        assertEquals(4, jobs.length, String.join("|", jobs));
        String[] names = new String[4];
        for (int i = 1; i < 4; i++)
            names[i] = jobs[i].trim().split("\n")[0].trim();
        // Job 2 lists a.txt at 9 bytes ("alpha two") and x.txt at 4.
        assertTrue(jobs[2].contains(tmp.resolve("src/a.txt") + "\t9\t") && jobs[2].contains(tmp.resolve("src/d/e/x.txt") + "\t4\t"), jobs[2]);
        // Job 3 lists the new paths with the sizes the earlier jobs stored.
        assertTrue(jobs[3].contains(tmp.resolve("src/b.txt") + "\t9\t") && jobs[3].contains(tmp.resolve("src/r/e/x.txt") + "\t4\t")
                && jobs[3].contains(tmp.resolve("src/r/y.txt") + "\t6\t"), jobs[3]);
        // The old paths are gone from job 3; the trailing "/" checks that no entry remains under
        // the old folder.
        assertFalse(jobs[3].contains("a.txt") || jobs[3].contains(tmp.resolve("src/d") + "/"), jobs[3]);
        // no data was sent again: the moved versions keep the data of the jobs that stored them
        assertFalse(Files.exists(tmp.resolve("dest/100/obx").resolve(names[3])));

        Path one = restore(file, names[1]);
        assertEquals("alpha", Files.readString(one.resolve("a.txt")));
        assertEquals("xray", Files.readString(one.resolve("d/e/x.txt")));
        Path two = restore(file, names[2]);
        assertEquals("alpha two", Files.readString(two.resolve("a.txt")));
        assertEquals("yankee", Files.readString(two.resolve("d/y.txt")));
        Path three = restore(file, names[3]);
        // The moved b.txt restores with job 2's data.
        assertEquals("alpha two", Files.readString(three.resolve("b.txt")));
        assertEquals("xray", Files.readString(three.resolve("r/e/x.txt")));
        assertEquals("yankee", Files.readString(three.resolve("r/y.txt")));
        assertFalse(Files.exists(three.resolve("a.txt")) || Files.exists(three.resolve("d")));

        // a later full job finds the moved files unchanged
        Thread.sleep(1100);
        // The full job's list makes a fifth chunk, and b.txt is still listed at 9 bytes with no
        // a.txt.
        run(file, "backup", "Docs");
        String[] after = run(file, "list", "Docs").split("\n  (?=\\d)");
        assertEquals(5, after.length, String.join("|", after));
        assertTrue(after[4].contains(tmp.resolve("src/b.txt") + "\t9\t") && !after[4].contains("a.txt"), after[4]);
    }

    @Test
    void aMoveLeavesEndedVersionsBehindAndAPathTheIndexLacksIsBackedUp() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src/d"));
        Files.writeString(src.resolve("x.txt"), "xray");
        Files.writeString(src.resolve("gone.txt"), "golf");
        Files.writeString(tmp.resolve("src/c.txt"), "charlie");
        Files.writeString(tmp.resolve("src/t.txt"), "tango");
        String file = settings();
        run(file, "backup", "Docs");
        Thread.sleep(1100); // a job is named by its start second
        Files.delete(src.resolve("gone.txt"));
        // Job 2 ends gone.txt and t.txt, so t.txt is a path an earlier job held.
        Files.delete(tmp.resolve("src/t.txt"));
        run(file, "backup", "Docs");

        Thread.sleep(1100);
        Files.move(src, tmp.resolve("src/r"));
        Files.move(tmp.resolve("src/c.txt"), tmp.resolve("src/t.txt")); // onto a path an earlier job held
        Files.writeString(tmp.resolve("src/n2.txt"), "november"); // renamed from a path no job stored
        Path queue = Files.createDirectories(tmp.resolve("work/100/cdp"));
        Files.writeString(queue.resolve("0001.queue"), "4\t" + src + "\t" + tmp.resolve("src/r") + "\n"
                + "4\t" + tmp.resolve("src/c.txt") + "\t" + tmp.resolve("src/t.txt") + "\n"
                + "4\t" + tmp.resolve("src/n.txt") + "\t" + tmp.resolve("src/n2.txt") + "\n");
        run(file, "backup", "Docs", "CDP");

        String[] jobs = run(file, "list", "Docs").split("\n  (?=\\d)");
        assertEquals(4, jobs.length, String.join("|", jobs));
        // gone.txt ended in job 2, so the folder move carries only x.txt into r.
        assertTrue(jobs[3].contains(tmp.resolve("src/r/x.txt") + "\t4\t") && !jobs[3].contains("gone.txt"), jobs[3]);
        // t.txt holds "charlie" (7 bytes), and n2.txt, with no old version to move, is backed up
        // as a new file of 8 bytes ("november").
        assertTrue(jobs[3].contains(tmp.resolve("src/t.txt") + "\t7\t") && jobs[3].contains(tmp.resolve("src/n2.txt") + "\t8\t"), jobs[3]);
        assertFalse(jobs[2].contains("t.txt") || jobs[2].contains("gone.txt"), jobs[2]);
        Path one = restore(file, jobs[1].trim().split("\n")[0].trim());
        // Job 1 still restores the earlier t.txt and gone.txt.
        assertEquals("tango", Files.readString(one.resolve("t.txt")));
        assertEquals("golf", Files.readString(one.resolve("d/gone.txt")));
        Path three = restore(file, jobs[3].trim().split("\n")[0].trim());
        assertEquals("charlie", Files.readString(three.resolve("t.txt")));
        assertFalse(Files.exists(three.resolve("r/gone.txt")));
    }

    @Test
    void aFileStoredAsAnInFileDeltaIsStoredWholeAtItsNewPath() throws Exception {
        Files.createDirectories(tmp.resolve("src"));
        // Six 4096-byte blocks of random bytes from a fixed seed give the same file each run.
        byte[] v1 = new byte[6 * 4096];
        new java.util.Random(5).nextBytes(v1);
        Files.write(tmp.resolve("src/disk.img"), v1);
        String file = settings("backupSet.100.app.inFileDelta=true");
        run(file, "backup", "Docs");
        Thread.sleep(1100); // a job is named by its start second
        byte[] v2 = v1.clone();
        // Flipping one bit of byte 4097 changes only the second 4096-byte block and keeps the
        // size.
        v2[4097] ^= 1;
        Files.write(tmp.resolve("src/disk.img"), v2);
        run(file, "backup", "Docs");

        Thread.sleep(1100);
        Files.move(tmp.resolve("src/disk.img"), tmp.resolve("src/moved.img"));
        Path queue = Files.createDirectories(tmp.resolve("work/100/cdp"));
        Files.writeString(queue.resolve("0001.queue"), "4\t" + tmp.resolve("src/disk.img") + "\t" + tmp.resolve("src/moved.img") + "\n");
        run(file, "backup", "Docs", "CDP");

        String[] jobs = run(file, "list", "Docs").split("\n  (?=\\d)");
        assertEquals(4, jobs.length, String.join("|", jobs));
        // the delta's chain stays at the old path; the new path holds the file whole
        assertTrue(Files.exists(tmp.resolve("dest/100/obx").resolve(jobs[3].trim().split("\n")[0].trim()).resolve(tmp.resolve("src/moved.img").toString().substring(1))));
        assertTrue(Arrays.equals(v2, Files.readAllBytes(restore(file, jobs[2].trim().split("\n")[0].trim()).resolve("disk.img"))));
        // Both the second job's disk.img and the third job's moved.img restore to v2.
        assertTrue(Arrays.equals(v2, Files.readAllBytes(restore(file, jobs[3].trim().split("\n")[0].trim()).resolve("moved.img"))));
    }
}
