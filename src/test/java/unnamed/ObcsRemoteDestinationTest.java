package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.oss.OssServer;
import stubs.swift.SwiftServer;

/**
 * `obcs backup`, `list` and `restore` of a set on SFTP (an in-JVM SFTP server), OpenStack Swift and Aliyun OSS (their
 * stand-ins) and, where npm's s3rver is installed, S3 (s3rver), all on 127.0.0.1.
 */
class ObcsRemoteDestinationTest {

    @TempDir
    Path tmp;

    private String run(int status, String... args) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream(), errors = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(errors, true));
        int result;
        try {
            result = obcs.run(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        assertEquals(status, result, errors.toString());
        return printed.toString();
    }

    private static void destination(List<String> lines, String id, String type, String... settings) {
        lines.add("backupSet.100.destination." + id + ".topDir=/top");
        lines.add("backupSet.100.destination." + id + ".type=" + type);
        for (String s : settings) {
            lines.add("backupSet.100.destination." + id + "." + s);
        }
    }

    /** s3rver started on a free port, or null when it is not installed. */
    private Process startS3rver(int port) throws Exception {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, "s3rver").canExecute()) {
                Process p = new ProcessBuilder(dir + "/s3rver", "-d", tmp.resolve("s3").toString(), "-a", "127.0.0.1", "-p", String.valueOf(port), "-s")
                        .redirectErrorStream(true).redirectOutput(tmp.resolve("s3rver.log").toFile()).start();
                for (int i = 0; i < 100; i++) {
                    try (Socket s = new Socket("127.0.0.1", port)) {
                        return p;
                    } catch (java.io.IOException e) {
                        Thread.sleep(100);
                    }
                }
                return p;
            }
        }
        return null;
    }

    @Test
    void aSetOnEachRemoteStorageIsStoredListedAndRestoredFromThere() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        SshServer sftp = SshServer.setUpDefaultServer();
        sftp.setHost("127.0.0.1");
        sftp.setPort(0);
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(tmp.resolve("host.ser")));
        sftp.setPasswordAuthenticator((user, password, session) -> "backup".equals(user) && "secret".equals(password));
        sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(Files.createDirectories(tmp.resolve("sftp"))));
        sftp.start();
        int s3Port;
        try (ServerSocket s = new ServerSocket(0)) {
            s3Port = s.getLocalPort();
        }
        Process s3 = startS3rver(s3Port);
        try (SwiftServer swift = new SwiftServer("backup", "secret"); OssServer oss = new OssServer("id1", "secret")) {
            List<String> lines = new ArrayList<>(List.of("user.id=u1", "backupSet.100.name=Docs", "backupSet.100.type=FILE",
                    "backupSet.100.workingDir=" + tmp.resolve("work"), "backupSet.100.source.1=" + src));
            destination(lines, "201", "SFTP", "host=127.0.0.1", "port=" + sftp.getPort(), "user=backup", "password=secret");
            destination(lines, "202", "Swift", "authUrl=" + swift.getAuthUrl(), "user=backup", "key=secret", "container=sets");
            destination(lines, "203", "OSS", "endpoint=127.0.0.1", "port=" + oss.getPort(), "https=false", "accessKeyId=id1",
                    "accessKeySecret=secret", "bucket=sets");
            if (s3 != null) {
                destination(lines, "204", "S3", "host=127.0.0.1", "port=" + s3Port, "https=false", "accessKeyId=S3RVER",
                        "secretAccessKey=S3RVER", "bucket=sets");
            }
            Path settings = tmp.resolve("settings.properties");
            Files.write(settings, lines);
            run(0, settings.toString(), "backup", "Docs");
            String listed = run(0, settings.toString(), "list", "Docs");
            List<String> ids = s3 != null ? List.of("201", "202", "203", "204") : List.of("201", "202", "203");
            assertEquals(ids.size(), listed.lines().filter(l -> l.trim().startsWith(src.resolve("a.txt") + "\t5\t")).count(), listed);
            // restore reads the set's first destination: each one in turn, dropping it after
            for (String id : ids) {
                Path target = tmp.resolve("target" + id);
                run(0, settings.toString(), "restore", "Docs", target.toString());
                assertEquals("alpha", Files.readString(target.resolve(src.resolve("a.txt").toString().substring(1))), id);
                lines = lines.stream().filter(l -> !l.contains(".destination." + id + ".")).collect(Collectors.toList());
                Files.write(settings, lines);
            }
        } finally {
            sftp.stop(true);
            if (s3 != null) {
                s3.destroy();
                s3.waitFor();
            }
        }
    }
}
