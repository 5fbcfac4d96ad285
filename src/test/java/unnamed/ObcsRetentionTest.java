/*
 * Checks what obcs backup keeps and removes at the destination when the set carries a retention
 * policy by job count or by days. Each test writes a settings file with the policy lines and runs
 * several backups a little over a second apart. It then checks the job list parsed from obcs list,
 * the files left in the destination, and what restore returns for each job. The cases covered are
 * plain files, a file moved between jobs through a queued change, an SFTP destination served by an
 * embedded SSH server, and in-file deltas that depend on an earlier whole copy.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** obcs backup with the set's retention policy (RetentionPolicyExecutor) applied after each backup to the task engine's index. */
class ObcsRetentionTest {

    @TempDir
    Path tmp;

    /** The jobs obcs list shows, oldest first: each its name, then its files' lines. */
    private static List<String> jobs(Path settings) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            assertEquals(0, obcs.run(new String[] { settings.toString(), "list", "Docs" }));
        } finally {
            System.setOut(old);
        }
        List<String> jobs = new ArrayList<>(List.of(out.toString("UTF-8").split("\n  (?=\\d)")));
        jobs.remove(0); // the destination's name
        return jobs.stream().map(String::trim).collect(Collectors.toList());
    }

    /**
     * The job name from a piece returned by jobs. The same string names the job's folder and is
     * what --date accepts.
     */
    private static String name(String job) {
        return job.split("\n")[0];
    }

    /** A set with b.txt in its source, the policy's settings and the destination's (a local folder tmp/dest by default). */
    private Path settings(Path src, String policy, String destination) throws Exception {
        Files.createDirectories(tmp.resolve("dest"));
        Files.writeString(src.resolve("b.txt"), "bravo");
        Path settings = tmp.resolve("settings.properties");
        Files.writeString(settings, String.join("\n", "user.id=u1", "backupSet.100.name=Docs", "backupSet.100.type=FILE",
                "backupSet.100.workingDir=" + tmp.resolve("work"), "backupSet.100.source.1=" + src, policy, destination == null
                ? "backupSet.100.destination.200.name=Local\nbackupSet.100.destination.200.topDir=" + tmp.resolve("dest") : destination, ""));
        return settings;
    }

    @Test
    void aJobPolicyRemovesTheOldestJobWithTheVersionsOnlyItHeld() throws Exception {
        // Creates src/sub, then steps up to src, so both folders exist.
        Path src = Files.createDirectories(tmp.resolve("src/sub"));
        src = src.getParent();
        Path settings = settings(src, "backupSet.100.retentionMode=JOB\nbackupSet.100.retentionCount=2", null);
        Files.writeString(src.resolve("sub/c.txt"), "charlie");
        String first = null;
        for (int i = 1; i <= 3; i++) {
            Thread.sleep(i > 1 ? 1100 : 0); // jobs are named by the second they start
            Files.writeString(src.resolve("a.txt"), "version " + i);
            // 1_000_000L * i ms gives the versions times of 1000, 2000 and 3000 seconds after the
            // epoch, a distinct time for each.
            src.resolve("a.txt").toFile().setLastModified(1_000_000L * i);
            if (i == 2) {
                // c.txt exists only in the first job. Deleting it before the second run leaves its
                // version held by the first job alone.
                Files.delete(src.resolve("sub/c.txt"));
            }
            assertEquals(0, obcs.run(new String[] { settings.toString(), "backup", "Docs" }));
            List<String> jobs = jobs(settings);
            // With retentionCount=2 the list holds 1, then 2 jobs, and stays at 2 after the third
            // run because the oldest job is removed.
            assertEquals(Math.min(i, 2), jobs.size(), jobs.toString());
            // Set on the first run and left unchanged afterwards.
            first = first == null ? name(jobs.get(0)) : first;
        }
        List<String> kept = jobs(settings);
        // Job names order by start time, so the oldest kept job sorts after the removed first job.
        assertTrue(first.compareTo(name(kept.get(0))) < 0);
        // the first job's a.txt and c.txt were replaced or deleted before the kept jobs: gone; its b.txt is still the current version
        Path obx = tmp.resolve("dest/100/obx");
        // first + src joins the job name and the absolute source path, whose leading "/" serves as
        // the separator.
        assertFalse(Files.exists(obx.resolve(first + src + "/a.txt")));
        assertFalse(Files.exists(obx.resolve(first + src + "/sub/c.txt")));
        // b.txt never changed, so its only stored copy stays in the removed job's folder while the
        // kept jobs still list it.
        assertTrue(Files.exists(obx.resolve(first + src + "/b.txt")));
        assertTrue(Files.exists(obx.resolve(name(kept.get(0)) + src + "/a.txt")));
        assertTrue(kept.get(0).contains(src.resolve("b.txt") + "\t5\t") && !kept.get(0).contains("c.txt"), kept.get(0));
        Path target = tmp.resolve("restored");
        // Restoring the oldest kept job must read b.txt from the removed job's folder.
        assertEquals(0, obcs.run(new String[] { settings.toString(), "restore", "Docs", "--to=" + target, "--date=" + name(kept.get(0)) }));
        Path root = target.resolve(src.toString().substring(1));
        assertEquals("version 2", Files.readString(root.resolve("a.txt")));
        assertEquals("bravo", Files.readString(root.resolve("b.txt")));
        assertFalse(Files.exists(root.resolve("sub/c.txt")));
    }

    @Test
    void aMovedFileKeepsItsDataWhenTheJobThatStoredItGoes() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Path settings = settings(src, "backupSet.100.retentionMode=JOB\nbackupSet.100.retentionCount=1", null);
        Files.writeString(src.resolve("a.txt"), "alpha");
        assertEquals(0, obcs.run(new String[] { settings.toString(), "backup", "Docs" }));
        Thread.sleep(1100);
        Files.move(src.resolve("a.txt"), src.resolve("c.txt"));
        Path queue = Files.createDirectories(tmp.resolve("work/100/cdp"));
        // Queues one tab-separated record in the set's work folder, with a.txt and c.txt as its
        // second and third fields. The backup run with the CDP argument then records the move.
        Files.writeString(queue.resolve("0001.queue"), "4\t" + src.resolve("a.txt") + "\t" + src.resolve("c.txt") + "\n");
        assertEquals(0, obcs.run(new String[] { settings.toString(), "backup", "Docs", "CDP" }));
        // the first job (a.txt) is gone; c.txt reads the data it stored
        List<String> jobs = jobs(settings);
        // With retentionCount=1 only the CDP job is left, and its listing no longer names a.txt.
        assertEquals(1, jobs.size(), jobs.toString());
        assertFalse(jobs.get(0).contains("a.txt"), jobs.get(0));
        Path target = tmp.resolve("restored");
        assertEquals(0, obcs.run(new String[] { settings.toString(), "restore", "Docs", "--to=" + target }));
        // c.txt restores as "alpha", the bytes the removed first job stored, so that data survived
        // the job's removal.
        assertEquals("alpha", Files.readString(target.resolve(src.resolve("c.txt").toString().substring(1))));
        assertEquals("bravo", Files.readString(target.resolve(src.resolve("b.txt").toString().substring(1))));
    }

    @Test
    void aTimePolicyKeepsTheJobsOfItsDays() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        // retentionDays=1 must keep both jobs, which start seconds apart on the same day.
        Path settings = settings(src, "backupSet.100.retentionMode=TIME\nbackupSet.100.retentionDays=1", null);
        for (int i = 1; i <= 2; i++) {
            Thread.sleep(i > 1 ? 1100 : 0);
            Files.writeString(src.resolve("a.txt"), "version " + i);
            assertEquals(0, obcs.run(new String[] { settings.toString(), "backup", "Docs" }));
        }
        List<String> jobs = jobs(settings);
        assertEquals(2, jobs.size(), jobs.toString());
        // The first job's folder still holds its a.txt, so nothing was pruned.
        assertTrue(Files.exists(tmp.resolve("dest/100/obx/" + name(jobs.get(0)) + src + "/a.txt")));
    }

    @Test
    void aTimePolicyOfNoDaysKeepsOnlyTheLastJobOnAnSftpServer() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        // An Apache MINA SSHD server on 127.0.0.1. Port 0 lets the OS choose a free port, which
        // getPort reads back. It accepts only user backup with password secret and serves tmp/sftp
        // as the SFTP root.
        SshServer sftp = SshServer.setUpDefaultServer();
        sftp.setHost("127.0.0.1");
        sftp.setPort(0);
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(tmp.resolve("host.ser")));
        sftp.setPasswordAuthenticator((user, password, session) -> "backup".equals(user) && "secret".equals(password));
        sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(Files.createDirectories(tmp.resolve("sftp"))));
        sftp.start();
        try {
            String d = "backupSet.100.destination.201.";
            // Destination 201 is SFTP with topDir /top, so its files land under tmp/sftp/top.
            // Passing it replaces the local default.
            Path settings = settings(src, "backupSet.100.retentionMode=TIME\nbackupSet.100.retentionDays=0", d + "topDir=/top\n" + d + "type=SFTP\n"
                    + d + "host=127.0.0.1\n" + d + "port=" + sftp.getPort() + "\n" + d + "user=backup\n" + d + "password=secret");
            for (int i = 1; i <= 2; i++) {
                Thread.sleep(i > 1 ? 1100 : 0);
                Files.writeString(src.resolve("a.txt"), "version " + i);
                src.resolve("a.txt").toFile().setLastModified(1_000_000L * i);
                // Deleting b.txt before the second run leaves the first job with only versions the
                // second job replaced or deleted.
                if (i > 1) {
                    Files.delete(src.resolve("b.txt"));
                }
                assertEquals(0, obcs.run(new String[] { settings.toString(), "backup", "Docs" }));
            }
            // retentionDays=0 keeps no earlier job: after the second run only the last job is
            // listed.
            assertEquals(1, jobs(settings).size());
        } finally {
            // stop(true) shuts the server down at once. The checks below read tmp/sftp straight
            // from disk.
            sftp.stop(true);
        }
        // the first job held only versions the second replaced or deleted: its folder is gone
        Path top = tmp.resolve("sftp/top/100/obx");
        // Walks every regular file under the set's obx folder: only a.txt and index.db may remain.
        try (Stream<Path> s = Files.walk(top)) {
            assertEquals(List.of("a.txt", "index.db"), s.filter(Files::isRegularFile).map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList()));
        }
        // Exactly two entries must remain directly under obx once the first job's folder is
        // removed.
        try (Stream<Path> s = Files.list(top)) {
            assertEquals(2, s.count());
        }
    }

    @Test
    void anInFileDeltaKeepsItsBaseAndGoesWithIt() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        // inFileDelta=true is what lets the odd versions below be stored as deltas of the version
        // before them.
        Path settings = settings(src, "backupSet.100.retentionMode=JOB\nbackupSet.100.retentionCount=1\nbackupSet.100.app.inFileDelta=true", null);
        Path file = src.resolve("disk.img");
        byte[][] versions = new byte[4][];
        for (int i = 0; i < 4; i++) {
            Thread.sleep(i > 0 ? 1100 : 0);
            // For even i, a new 32768-byte array (8 × 4096) is filled from a Random seeded with i,
            // so the bytes repeat on every run. For odd i, it is a copy of the previous version.
            // i=0 is even, so versions[-1] is never read.
            versions[i] = i % 2 == 0 ? new byte[8 * 4096] : versions[i - 1].clone();
            if (i % 2 == 0) {
                new Random(i).nextBytes(versions[i]); // stored whole
            } else {
                versions[i][5000] ^= 1; // stored as a delta of the version before
            }
            Files.write(file, versions[i]);
            // Each version gets its own modification time, (i + 1) × 1000 seconds after the epoch.
            file.toFile().setLastModified(1_000_000L * (i + 1));
            assertEquals(0, obcs.run(new String[] { settings.toString(), "backup", "Docs" }));
        }
        // the first two jobs (a whole version and its delta) went together; the last delta keeps its base's job
        List<String> jobs = jobs(settings).stream().map(ObcsRetentionTest::name).collect(Collectors.toList());
        // retentionCount=1 alone would leave one job. The last job's delta needs its base, though,
        // so the job holding that whole version stays too.
        assertEquals(2, jobs.size());
        try (Stream<Path> s = Files.walk(tmp.resolve("dest/100/obx"))) {
            // The files left are one whole image, two .chk files and one delta. Those of the first
            // two jobs went together.
            assertEquals(List.of("disk.img", "disk.img.chk", "disk.img.chk", "disk.img.delta"),
                    s.map(p -> p.getFileName().toString()).filter(n -> n.startsWith("disk")).sorted().collect(Collectors.toList()));
        }
        for (int i = 0; i < 2; i++) {
            Path target = tmp.resolve("restore" + i);
            assertEquals(0, obcs.run(new String[] { settings.toString(), "restore", "Docs", "--to=" + target, "--date=" + jobs.get(i) }));
            // The two kept jobs must restore versions[2] and versions[3] byte for byte, the later
            // one rebuilt from its delta and its base.
            assertArrayEquals(versions[2 + i], Files.readAllBytes(target.resolve(file.toString().substring(1))));
        }
    }
}
