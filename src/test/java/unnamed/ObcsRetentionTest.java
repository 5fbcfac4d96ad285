package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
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

/** obcs backup with the set's retention policy (008 RetentionPolicyExecutor) applied after each backup. */
class ObcsRetentionTest {

    @TempDir
    Path tmp;

    private List<String> jobs() throws Exception {
        try (Stream<Path> s = Files.list(tmp.resolve("dest/100/index"))) {
            return s.map(p -> p.getFileName().toString().replace(".json", "")).sorted().collect(Collectors.toList());
        }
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
        Path src = Files.createDirectories(tmp.resolve("src"));
        Path settings = settings(src, "backupSet.100.retentionMode=JOB\nbackupSet.100.retentionCount=2", null);
        for (int i = 1; i <= 3; i++) {
            Thread.sleep(i > 1 ? 1100 : 0); // jobs are named by the second they start
            Files.writeString(src.resolve("a.txt"), "version " + i);
            src.resolve("a.txt").toFile().setLastModified(1_000_000L * i);
            assertEquals(0, obcs.run(new String[] { settings.toString(), "backup", "Docs" }));
            assertEquals(Math.min(i, 2), jobs().size());
        }
        List<String> kept = jobs();
        Path blocks = tmp.resolve("dest/100/blocks");
        try (Stream<Path> s = Files.list(blocks)) {
            String first = s.map(p -> p.getFileName().toString()).sorted().findFirst().get();
            assertTrue(first.compareTo(kept.get(0)) < 0);
            // the first job's a.txt was replaced before the kept jobs: gone; its b.txt is still the current version
            assertFalse(Files.exists(blocks.resolve(first + src + "/a.txt")));
            assertTrue(Files.exists(blocks.resolve(first + src + "/b.txt")));
        }
        assertTrue(Files.exists(blocks.resolve(kept.get(0) + src + "/a.txt")));
    }

    @Test
    void aTimePolicyOfNoDaysKeepsOnlyTheLastJobOnAnSftpServer() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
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
            Path settings = settings(src, "backupSet.100.retentionMode=TIME\nbackupSet.100.retentionDays=0", d + "topDir=/top\n" + d + "type=SFTP\n"
                    + d + "host=127.0.0.1\n" + d + "port=" + sftp.getPort() + "\n" + d + "user=backup\n" + d + "password=secret");
            for (int i = 1; i <= 2; i++) {
                Thread.sleep(i > 1 ? 1100 : 0);
                Files.writeString(src.resolve("a.txt"), "version " + i);
                src.resolve("a.txt").toFile().setLastModified(1_000_000L * i);
                assertEquals(0, obcs.run(new String[] { settings.toString(), "backup", "Docs" }));
            }
        } finally {
            sftp.stop(true);
        }
        Path top = tmp.resolve("sftp/top/100");
        try (Stream<Path> s = Files.list(top.resolve("index"))) {
            List<String> jobs = s.map(p -> p.getFileName().toString().replace(".json", "")).collect(Collectors.toList());
            assertEquals(1, jobs.size());
            assertTrue(Files.exists(top.resolve("blocks/" + jobs.get(0) + src + "/a.txt")));
        }
        try (Stream<Path> s = Files.walk(top.resolve("blocks"))) {
            assertEquals(1, s.filter(p -> p.getFileName().toString().equals("a.txt")).count());
        }
    }

    @Test
    void anInFileDeltaKeepsItsBaseAndGoesWithIt() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Path settings = settings(src, "backupSet.100.retentionMode=JOB\nbackupSet.100.retentionCount=1\nbackupSet.100.app.inFileDelta=true", null);
        Path file = src.resolve("disk.img");
        byte[][] versions = new byte[4][];
        for (int i = 0; i < 4; i++) {
            Thread.sleep(i > 0 ? 1100 : 0);
            versions[i] = i % 2 == 0 ? new byte[8 * 4096] : versions[i - 1].clone();
            if (i % 2 == 0) {
                new Random(i).nextBytes(versions[i]); // stored whole
            } else {
                versions[i][5000] ^= 1; // stored as a delta of the version before
            }
            Files.write(file, versions[i]);
            file.toFile().setLastModified(1_000_000L * (i + 1));
            assertEquals(0, obcs.run(new String[] { settings.toString(), "backup", "Docs" }));
        }
        // the first two jobs (a whole version and its delta) went together; the last delta keeps its base's job
        List<String> jobs = jobs();
        assertEquals(2, jobs.size());
        try (Stream<Path> s = Files.walk(tmp.resolve("dest/100/blocks"))) {
            assertEquals(List.of("disk.img", "disk.img.chk", "disk.img.chk", "disk.img.delta"),
                    s.map(p -> p.getFileName().toString()).filter(n -> n.startsWith("disk")).sorted().collect(Collectors.toList()));
        }
        for (int i = 0; i < 2; i++) {
            Path target = tmp.resolve("restore" + i);
            assertEquals(0, obcs.run(new String[] { settings.toString(), "restore", "Docs", target.toString(), jobs.get(i) }));
            assertArrayEquals(versions[2 + i], Files.readAllBytes(target.resolve(file.toString().substring(1))));
        }
    }
}
