/*
 * Runs the obcs command line in-process against a settings file whose one set, Docs, stores on a
 * remote destination. It checks the success path first, then that a refused password makes the
 * same command return 1. Each test opens its server in try-with-resources so the server is closed
 * after the runs, and the destination's port is read from that server, so no fixed port is
 * assumed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.rps.RpsServer;
import stubs.swift.SwiftServer;

/**
 * `obcs backup` and `obcs restore` of a set on a storage service destination (type=OpenStack, through the Swift stand-in on
 * 127.0.0.1); `obcs replicate` to a replication server (type=ReplicationServer, its stand-in).
 */
class ObcsStorageDestinationTest {

    @TempDir
    Path tmp;

    /**
     * Points System.out and System.err at throwaway buffers and returns obcs.run's exit code, so
     * the command's output is discarded. The finally block puts the real streams back even when
     * run throws, so later tests print normally; since nothing is kept, a failing assertion here
     * shows no command output.
     */
    private int run(String... args) throws Exception {
        PrintStream out = System.out, err = System.err;
        System.setOut(new PrintStream(new ByteArrayOutputStream(), true));
        System.setErr(new PrintStream(new ByteArrayOutputStream(), true));
        try {
            return obcs.run(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }

    @Test
    void aSetOnOpenStackIsStoredThereAndRestoredFromThere() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        // The SwiftServer accepts user "backup" with password "secret", the same pair the settings
        // give destination 200.
        try (SwiftServer swift = new SwiftServer("backup", "secret")) {
            Path settings = tmp.resolve("settings.properties");
            // Destination 200 is typed OpenStack and carries host, port, tenant, user, password
            // and container; its topDir is the plain name "top", not a local path. The port is
            // taken from the server's auth URL: an auth URL on port 41234 gives port=41234.
            Files.writeString(settings, String.join("\n",
                    "user.id=u1",
                    "backupSet.100.name=Docs",
                    "backupSet.100.type=FILE",
                    "backupSet.100.workingDir=" + tmp.resolve("work"),
                    "backupSet.100.source.1=" + src,
                    "backupSet.100.destination.200.name=Cloud",
                    "backupSet.100.destination.200.topDir=top",
                    "backupSet.100.destination.200.type=OpenStack",
                    "backupSet.100.destination.200.host=127.0.0.1",
                    "backupSet.100.destination.200.port=" + URI.create(swift.getAuthUrl()).getPort(),
                    "backupSet.100.destination.200.tenantId=t1",
                    "backupSet.100.destination.200.user=backup",
                    "backupSet.100.destination.200.password=secret",
                    "backupSet.100.destination.200.container=sets", ""));
            assertEquals(0, run(settings.toString(), "backup", "Docs"));
            Path target = tmp.resolve("target");
            assertEquals(0, run(settings.toString(), "restore", "Docs", "--to=" + target));
            // The restore rebuilds the source's absolute path under the target, and substring(1)
            // drops its leading "/": /tmp/x/src/a.txt is expected at target/tmp/x/src/a.txt.
            assertEquals("alpha", Files.readString(target.resolve(src.resolve("a.txt").toString().substring(1))));
            // a password the identity service refuses fails the backup
            Files.writeString(settings, Files.readString(settings).replace("password=secret", "password=wrong"));
            // The replace rewrites only destination 200's password line, since no other line holds
            // "password=secret".
            assertEquals(1, run(settings.toString(), "backup", "Docs"));
        }
    }

    @Test
    void aSetIsReplicatedToAReplicationServer() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        Files.createDirectories(tmp.resolve("dest"));
        // The RpsServer keeps what it receives under tmp/rps and accepts user "ann" with password
        // "s3cret".
        try (RpsServer rps = new RpsServer(tmp.resolve("rps").toFile(), "ann", "s3cret")) {
            Path settings = tmp.resolve("settings.properties");
            // The set has two destinations: the local folder 200, and 300 of type
            // ReplicationServer, the target of the replicate command.
            Files.writeString(settings, String.join("\n",
                    "user.id=u1",
                    "backupSet.100.name=Docs",
                    "backupSet.100.type=FILE",
                    "backupSet.100.workingDir=" + tmp.resolve("work"),
                    "backupSet.100.source.1=" + src,
                    "backupSet.100.destination.200.name=Local",
                    "backupSet.100.destination.200.topDir=" + tmp.resolve("dest"),
                    "backupSet.100.destination.300.name=Replica",
                    "backupSet.100.destination.300.topDir=top",
                    "backupSet.100.destination.300.type=ReplicationServer",
                    "backupSet.100.destination.300.host=127.0.0.1",
                    "backupSet.100.destination.300.port=" + rps.getPort(),
                    "backupSet.100.destination.300.user=ann",
                    "backupSet.100.destination.300.password=s3cret", ""));
            assertEquals(0, run(settings.toString(), "backup", "Docs"));
            assertEquals(0, run(settings.toString(), "replicate", "Docs"));
            // Files.mismatch returns -1 only when both files are byte-for-byte equal. The
            // replica's copy sits under topDir "top", then user.id u1, then set 100.
            assertEquals(-1L, Files.mismatch(tmp.resolve("dest/100/obx/index/index.db"), tmp.resolve("rps/top/u1/100/obx/index/index.db")));
            // Both "start" and "end" must appear among the server's recorded events, so the
            // replication opened and closed its session there.
            assertTrue(rps.getEvents().contains("start") && rps.getEvents().contains("end"), rps.getEvents().toString());
            // a password the server refuses fails the replication
            Files.writeString(settings, Files.readString(settings).replace("password=s3cret", "password=wrong"));
            // Only destination 300 has "password=s3cret", so just its line changes, and replicate
            // must then exit with 1.
            assertEquals(1, run(settings.toString(), "replicate", "Docs"));
        }
    }
}
