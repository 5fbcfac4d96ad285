/*
 * Runs obcs end to end against local servers for each remote destination type: an in-JVM Apache
 * SSHD SFTP server, HTTP servers from the stubs packages and, when installed, the s3rver npm
 * package. Each test builds settings for set 100 and adds destinations through destination(), then
 * runs backup, list and restore through run() and compares what comes back with the source.
 * Because the restore takes the set's first destination, the tests loop over the destination ids
 * and remove each one's lines after restoring from it. Most tests then add a destination with a
 * wrong credential or bucket and expect exit status 1.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixdaria.support.LocalNpmServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.common.signature.Signature;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.b2.B2Server;
import stubs.clouddrive.CloudDriveServer;
import stubs.dropbox.DropboxServer;
import stubs.gcs.GcsServer;
import stubs.oss.OssServer;
import stubs.rackspace.RackspaceServer;
import stubs.swift.SwiftServer;

/**
 * `obcs backup`, `list` and `restore` of a set on SFTP (an in-JVM SFTP server), OpenStack Swift, Aliyun OSS, Google Cloud
 * Storage and Amazon Cloud Drive (their stand-ins) and, where npm's s3rver is installed, S3 (s3rver), all on 127.0.0.1.
 */
class ObcsRemoteDestinationTest {

    @TempDir
    Path tmp;

    /**
     * Runs obcs with both streams captured and asserts the exit status, using the captured stderr
     * as the failure message. The streams are restored in finally before that assertion, so a
     * failure prints to the real console. It returns stdout followed by stderr, letting callers
     * search both.
     */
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
        return printed.toString() + errors;
    }

    /**
     * Appends the lines for one destination of set 100: topDir /top, the type, then each key=value
     * under the destination's prefix. For example, id 201 with "port=2222" adds
     * backupSet.100.destination.201.port=2222.
     */
    private static void destination(List<String> lines, String id, String type, String... settings) {
        lines.add("backupSet.100.destination." + id + ".topDir=/top");
        lines.add("backupSet.100.destination." + id + ".type=" + type);
        for (String s : settings) {
            lines.add("backupSet.100.destination." + id + "." + s);
        }
    }

    @Test
    void aSetOnEachRemoteStorageIsStoredListedAndRestoredFromThere() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        SshServer sftp = SshServer.setUpDefaultServer();
        sftp.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port, read back later with getPort() once the server
        // has started.
        sftp.setPort(0);
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(tmp.resolve("host.ser")));
        // Only user backup with password secret may log in; the virtual file system roots every
        // session in tmp/sftp.
        sftp.setPasswordAuthenticator((user, password, session) -> "backup".equals(user) && "secret".equals(password));
        sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(Files.createDirectories(tmp.resolve("sftp"))));
        sftp.start();
        // A null result means s3rver is not installed; the S3 destination and its id are then left
        // out below.
        LocalNpmServer s3 = LocalNpmServer.start("s3rver", tmp.resolve("s3rver.log").toFile(), "-d", tmp.resolve("s3").toString(), "-a", "127.0.0.1", "-p", "{port}", "-s");
        // The Swift and OSS servers are closed by try-with-resources; the SFTP server and s3rver
        // are stopped in the finally.
        try (SwiftServer swift = new SwiftServer("backup", "secret"); OssServer oss = new OssServer("id1", "secret")) {
            List<String> lines = new ArrayList<>(List.of("user.id=u1", "backupSet.100.name=Docs", "backupSet.100.type=FILE",
                    "backupSet.100.workingDir=" + tmp.resolve("work"), "backupSet.100.source.1=" + src));
            destination(lines, "201", "SFTP", "host=127.0.0.1", "port=" + sftp.getPort(), "user=backup", "password=secret");
            destination(lines, "202", "Swift", "authUrl=" + swift.getAuthUrl(), "user=backup", "key=secret", "container=sets");
            destination(lines, "203", "OSS", "endpoint=127.0.0.1", "port=" + oss.getPort(), "https=false", "accessKeyId=id1",
                    "accessKeySecret=secret", "bucket=sets");
            if (s3 != null) {
                destination(lines, "204", "S3", "host=127.0.0.1", "port=" + s3.port, "https=false", "accessKeyId=S3RVER",
                        "secretAccessKey=S3RVER", "bucket=sets");
            }
            Path settings = tmp.resolve("settings.properties");
            Files.write(settings, lines);
            run(0, settings.toString(), "backup", "Docs");
            String listed = run(0, settings.toString(), "list", "Docs");
            // The id list must match the destinations written above, including the optional 204.
            List<String> ids = s3 != null ? List.of("201", "202", "203", "204") : List.of("201", "202", "203");
            // Each destination gives one listing line for a.txt that starts with its path, a tab,
            // the size 5 ("alpha" is five bytes) and a tab; the count must equal the number of
            // destinations.
            assertEquals(ids.size(), listed.lines().filter(l -> l.trim().startsWith(src.resolve("a.txt") + "\t5\t")).count(), listed);
            // restore reads the set's first destination: each one in turn, dropping it after
            for (String id : ids) {
                Path target = tmp.resolve("target" + id);
                run(0, settings.toString(), "restore", "Docs", "--to=" + target);
                assertEquals("alpha", Files.readString(target.resolve(src.resolve("a.txt").toString().substring(1))), id);
                // Drops every line of this destination, so the next restore reads the next one in
                // id order.
                lines = lines.stream().filter(l -> !l.contains(".destination." + id + ".")).collect(Collectors.toList());
                Files.write(settings, lines);
            }
        } finally {
            // stop(true) stops the server at once instead of waiting for open sessions to end.
            sftp.stop(true);
            if (s3 != null) {
                s3.close();
            }
        }
    }

    /**
     * SFTP on a server with only SHA-2 RSA host key signatures (as a current OpenSSH): the backup reaches it without a
     * failed first channel, and a refused login is shown with its cause.
     */
    @Test
    void aServerWithOnlySha2RsaHostKeysIsReachedAndARefusalShowsItsCause() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        SshServer sftp = SshServer.setUpDefaultServer();
        sftp.setHost("127.0.0.1");
        sftp.setPort(0);
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(tmp.resolve("host.ser"));
        // An RSA host key offered only with rsa-sha2-512 and rsa-sha2-256 signatures, so the
        // server accepts no SHA-1 ssh-rsa host key signature.
        keys.setAlgorithm("RSA");
        sftp.setKeyPairProvider(keys);
        sftp.setSignatureFactories(List.<NamedFactory<Signature>>of(BuiltinSignatures.rsaSHA512, BuiltinSignatures.rsaSHA256));
        sftp.setPasswordAuthenticator((user, password, session) -> "backup".equals(user) && "secret".equals(password));
        sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(Files.createDirectories(tmp.resolve("sftp"))));
        sftp.start();
        try {
            List<String> lines = new ArrayList<>(List.of("user.id=u1", "backupSet.100.name=Docs", "backupSet.100.type=FILE",
                    "backupSet.100.workingDir=" + tmp.resolve("work"), "backupSet.100.source.1=" + src));
            destination(lines, "201", "SFTP", "host=127.0.0.1", "port=" + sftp.getPort(), "user=backup", "password=secret");
            Path settings = tmp.resolve("settings.properties");
            Files.write(settings, lines);
            String printed = run(0, settings.toString(), "backup", "Docs");
            // run() returns stdout and stderr together, so the message is looked for in both.
            assertFalse(printed.contains("Failed to get _getChannelSftp"), printed);
            // With topDir /top mapped under the virtual root, tmp/sftp/top/100/obx must hold
            // exactly one entry besides index: the job this backup wrote.
            assertEquals(1, Files.list(tmp.resolve("sftp/top/100/obx")).filter(p -> !p.endsWith("index")).count());
            // Only the file changes; lines keeps the right password.
            Files.write(settings, lines.stream().map(l -> l.replace("password=secret", "password=wrong")).collect(Collectors.toList()));
            // The wrong password must give exit status 1 and output that carries the server's
            // refusal.
            assertTrue(run(1, settings.toString(), "backup", "Docs").contains("Auth fail"));
        } finally {
            sftp.stop(true);
        }
    }

    /**
     * Backs the set up on the destinations twice (a.txt changed between), lists it and restores it from each destination in
     * turn: the files restored equal the source. The settings are left with the destinations dropped.
     */
    private void backupTwiceListAndRestore(Path src, List<String> lines, List<String> ids) throws Exception {
        Path settings = tmp.resolve("settings.properties");
        Files.write(settings, lines);
        run(0, settings.toString(), "backup", "Docs");
        Thread.sleep(1100); // jobs are named by the second they start
        Files.writeString(src.resolve("a.txt"), "alpha, changed");
        run(0, settings.toString(), "backup", "Docs");
        String listed = run(0, settings.toString(), "list", "Docs");
        // One line per destination must show a.txt at 14 bytes, the length of "alpha, changed";
        // lines of the first job's 5-byte a.txt do not match.
        assertEquals(ids.size(), listed.lines().filter(l -> l.trim().startsWith(src.resolve("a.txt") + "\t14\t")).count(), listed);
        for (String id : ids) {
            Path target = tmp.resolve("target" + id);
            run(0, settings.toString(), "restore", "Docs", "--to=" + target);
            for (String name : List.of("a.txt", "sub/b.txt")) {
                // Files.mismatch returns -1 only when both files are equal byte for byte;
                // sub/b.txt, unchanged between the backups, is checked as well.
                assertEquals(-1L, Files.mismatch(src.resolve(name), target.resolve(src.resolve(name).toString().substring(1))), id + " " + name);
            }
            // removeIf changes the caller's list in place, which is why the caller can add a
            // failing destination afterwards and find only that one in the settings.
            lines.removeIf(l -> l.contains(".destination." + id + "."));
            Files.write(settings, lines);
        }
    }

    /**
     * Creates src with a.txt ("alpha") and sub/b.txt ("beta") and returns the set's lines without
     * a destination, in an ArrayList because destination() and removeIf change it.
     */
    private List<String> set(Path src) throws Exception {
        Files.createDirectories(src.resolve("sub"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        Files.writeString(src.resolve("sub/b.txt"), "beta");
        return new ArrayList<>(List.of("user.id=u1", "backupSet.100.name=Docs", "backupSet.100.type=FILE",
                "backupSet.100.workingDir=" + tmp.resolve("work"), "backupSet.100.source.1=" + src));
    }

    /** Backblaze B2 (type Backblaze, through its stand-in); a key the service refuses fails the backup. */
    @Test
    void aSetOnBackblazeB2IsStoredListedAndRestoredFromThere() throws Exception {
        Path src = tmp.resolve("src");
        try (B2Server b2 = new B2Server(0, "key1", "secret")) {
            List<String> lines = set(src);
            destination(lines, "211", "Backblaze", "endpoint=" + b2.getEndpoint(), "id=key1", "secret=secret", "bucket=sets");
            backupTwiceListAndRestore(src, lines, List.of("211"));
            // Destination 211 was dropped above, so the settings hold only this one and the
            // failure below comes from its refused secret alone.
            destination(lines, "212", "Backblaze", "endpoint=" + b2.getEndpoint(), "id=key1", "secret=wrong", "bucket=sets");
            Files.write(tmp.resolve("settings.properties"), lines);
            run(1, tmp.resolve("settings.properties").toString(), "backup", "Docs");
        }
    }

    /** Dropbox (type Dropbox, through its stand-in), signed in with a refresh token; an app secret it refuses fails the backup. */
    @Test
    void aSetOnDropboxIsStoredListedAndRestoredFromThere() throws Exception {
        Path src = tmp.resolve("src");
        try (DropboxServer dropbox = new DropboxServer(0, "app1", "secret", "refresh1", null)) {
            List<String> lines = set(src);
            destination(lines, "221", "Dropbox", "endpoint=" + dropbox.getEndpoint(), "appKey=app1", "appSecret=secret", "refreshToken=refresh1");
            backupTwiceListAndRestore(src, lines, List.of("221"));
            // As with Backblaze, only this destination remains, and the backup fails because its
            // app secret is refused.
            destination(lines, "222", "Dropbox", "endpoint=" + dropbox.getEndpoint(), "appKey=app1", "appSecret=wrong", "refreshToken=refresh1");
            Files.write(tmp.resolve("settings.properties"), lines);
            run(1, tmp.resolve("settings.properties").toString(), "backup", "Docs");
        }
    }

    /** Rackspace Cloud Files (type Rackspace: its identity stand-in before the Swift one); an API key it refuses fails the backup. */
    @Test
    void aSetOnRackspaceCloudFilesIsStoredListedAndRestoredFromThere() throws Exception {
        Path src = tmp.resolve("src");
        try (RackspaceServer rackspace = new RackspaceServer(0, "backup", "key1", "ORD")) {
            List<String> lines = set(src);
            destination(lines, "231", "Rackspace", "authUrl=" + rackspace.getAuthUrl(), "user=backup", "apiKey=key1", "region=ORD", "container=sets");
            backupTwiceListAndRestore(src, lines, List.of("231"));
            // Only this destination remains; the wrong API key must make the backup exit with 1.
            destination(lines, "232", "Rackspace", "authUrl=" + rackspace.getAuthUrl(), "user=backup", "apiKey=wrong", "region=ORD", "container=sets");
            Files.write(tmp.resolve("settings.properties"), lines);
            run(1, tmp.resolve("settings.properties").toString(), "backup", "Docs");
        }
    }

    /** The S3-compatible kinds AWSCompatible, Wasabi and CTYun, each with its endpoint, against npm's s3rver. */
    @Test
    void aSetOnEachS3CompatibleStorageIsStoredListedAndRestoredFromThere() throws Exception {
        LocalNpmServer s3 = LocalNpmServer.start("s3rver", tmp.resolve("s3rver.log").toFile(), "-d", tmp.resolve("s3").toString(), "-a", "127.0.0.1", "-p", "{port}", "-s");
        // Without s3rver the test is skipped, not failed.
        assumeTrue(s3 != null, "s3rver (npm) not installed");
        try {
            Path src = tmp.resolve("src");
            List<String> lines = set(src);
            List<String> ids = List.of("241", "242", "243");
            List<String> kinds = List.of("AWSCompatible", "Wasabi", "CTYun");
            for (int i = 0; i < ids.size(); i++) {
                destination(lines, ids.get(i), kinds.get(i), "host=127.0.0.1", "port=" + s3.port, "https=false", "accessKeyId=S3RVER",
                        "secretAccessKey=S3RVER", "bucket=" + kinds.get(i).toLowerCase());
            }
            backupTwiceListAndRestore(src, lines, ids);
            for (String kind : kinds) {
                // s3rver keeps each bucket as a folder under its -d directory; one folder per kind
                // shows that each destination wrote to its own bucket.
                assertTrue(Files.isDirectory(tmp.resolve("s3").resolve(kind.toLowerCase())), kind);
            }
        } finally {
            // s3 is not null here, since assumeTrue has already aborted the test otherwise.
            s3.close();
        }
    }

    /** The nodes with the name under a node (null: the root) of the Cloud Drive stand-in. */
    private static int count(String endpoint, String id, String name) throws Exception {
        // At the root (id null) the query lists the root node, which is never counted itself, and
        // only its folders are searched. Below the root, the children of id are listed, each child
        // named name adds 1, and each FOLDER child adds its own count. The bearer token is the one
        // destination 206 uses.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(endpoint
                + (id == null ? "/drive/v1/nodes?filters=isRoot:true" : "/drive/v1/nodes/" + id + "/children")).openConnection();
        c.setRequestProperty("Authorization", "Bearer token2");
        org.json.JSONArray nodes = new org.json.JSONObject(new String(c.getInputStream().readAllBytes())).getJSONArray("data");
        int n = 0;
        for (int i = 0; i < nodes.length(); i++) {
            org.json.JSONObject node = nodes.getJSONObject(i);
            n += (id != null && name.equals(node.optString("name")) ? 1 : 0) + ("FOLDER".equals(node.getString("kind")) ? count(endpoint, node.getString("id"), name) : 0);
        }
        return n;
    }

    /**
     * The same on Google Cloud Storage and Amazon Cloud Drive (the destination types "GCS" and "CloudDrive"), each through its
     * stand-in, with a retention policy that removes the older job from both.
     */
    @Test
    void aSetOnGoogleCloudStorageAndAmazonCloudDriveIsStoredListedAndRestoredFromThere() throws Exception {
        // src is tmp/src/sub while source.1 below is its parent tmp/src, so the a.txt checked here
        // lies one folder down in the set.
        Path src = Files.createDirectories(tmp.resolve("src/sub"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        try (GcsServer gcs = new GcsServer(); CloudDriveServer cloudDrive = new CloudDriveServer()) {
            // The bucket "sets" is created with a PUT before any backup; "missing", used near the
            // end, never is.
            java.net.HttpURLConnection bucket = (java.net.HttpURLConnection) new java.net.URL(gcs.getEndpoint() + "/sets").openConnection();
            bucket.setRequestMethod("PUT");
            bucket.setRequestProperty("Authorization", "Bearer token1");
            assertEquals(200, bucket.getResponseCode());
            List<String> lines = new ArrayList<>(List.of("user.id=u1", "backupSet.100.name=Docs", "backupSet.100.type=FILE",
                    "backupSet.100.workingDir=" + tmp.resolve("work"), "backupSet.100.source.1=" + src.getParent(),
                    "backupSet.100.retentionMode=TIME", "backupSet.100.retentionDays=0"));
            destination(lines, "205", "GCS", "endpoint=" + gcs.getEndpoint(), "accessToken=token1", "bucket=sets");
            destination(lines, "206", "CloudDrive", "endpoint=" + cloudDrive.getEndpoint(), "accessToken=token2");
            Path settings = tmp.resolve("settings.properties");
            Files.write(settings, lines);
            run(0, settings.toString(), "backup", "Docs");
            Thread.sleep(1100); // jobs are named by the second they start
            Files.writeString(src.resolve("a.txt"), "alpha2");
            run(0, settings.toString(), "backup", "Docs");
            // the policy removed the first job: one a.txt is left on each storage
            java.net.HttpURLConnection listing = (java.net.HttpURLConnection) new java.net.URL(gcs.getEndpoint() + "/sets?prefix=top/100/obx/").openConnection();
            listing.setRequestProperty("Authorization", "Bearer token1");
            // Splitting the XML listing on "/a.txt</Key>" gives one piece more than there are
            // matches; limit -1 keeps a trailing empty piece, so length - 1 counts the keys ending
            // in /a.txt.
            assertEquals(1, new String(listing.getInputStream().readAllBytes()).split("/a.txt</Key>", -1).length - 1);
            assertEquals(1, count(cloudDrive.getEndpoint(), null, "a.txt"));
            String listed = run(0, settings.toString(), "list", "Docs");
            // Two lines, one per destination, show a.txt at 6 bytes, the length of "alpha2".
            assertEquals(2, listed.lines().filter(l -> l.trim().startsWith(src.resolve("a.txt") + "\t6\t")).count(), listed);
            for (String id : List.of("205", "206")) {
                Path target = tmp.resolve("target" + id);
                run(0, settings.toString(), "restore", "Docs", "--to=" + target);
                assertEquals("alpha2", Files.readString(target.resolve(src.resolve("a.txt").toString().substring(1))), id);
                lines = lines.stream().filter(l -> !l.contains(".destination." + id + ".")).collect(Collectors.toList());
                Files.write(settings, lines);
            }
            // a bucket that is not there, or a token the drive refuses, fails the backup
            destination(lines, "207", "GCS", "endpoint=" + gcs.getEndpoint(), "accessToken=token1", "bucket=missing");
            Files.write(settings, lines);
            // 205 and 206 have been dropped by now, so 207's missing bucket alone decides the exit
            // status 1.
            run(1, settings.toString(), "backup", "Docs");
            lines.removeIf(l -> l.contains(".destination.207."));
            // An empty access token, which the drive refuses.
            destination(lines, "208", "CloudDrive", "endpoint=" + cloudDrive.getEndpoint(), "accessToken=");
            Files.write(settings, lines);
            run(1, settings.toString(), "backup", "Docs");
        }
    }
}
