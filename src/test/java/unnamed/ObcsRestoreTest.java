package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.support.LocalFtpServer;

import stubs.gdrive.GoogleDriveServer;

/** `obcs restore`: a job backed up by `obcs backup` restored into another folder. */
class ObcsRestoreTest {

    @TempDir
    Path tmp;

    private Path src;
    private Path settings;

    /**
     * Every test calls this first, since it fills src and settings. src first points at src/sub so
     * that a.txt lands there, then is reset to tmp/src, the folder the set backs up. The trailing
     * empty string ends the properties file with a newline.
     */
    private void setUp() throws Exception {
        src = Files.createDirectories(tmp.resolve("src/sub"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        Files.writeString(tmp.resolve("src/b.txt"), "bravo");
        Files.writeString(tmp.resolve("src/c.txt"), "charlie");
        src = tmp.resolve("src");
        Files.createDirectories(tmp.resolve("dest"));
        settings = tmp.resolve("settings.properties");
        Files.writeString(settings, String.join("\n",
                "user.id=u1",
                "backupSet.100.name=Docs",
                "backupSet.100.type=FILE",
                "backupSet.100.workingDir=" + tmp.resolve("work"),
                "backupSet.100.source.1=" + src,
                "backupSet.100.destination.200.name=Local",
                "backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
    }

    /**
     * Discards everything obcs prints on stdout and stderr and returns only its exit code. The
     * finally block restores both streams even if run throws.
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

    /**
     * Job folder names in the local destination, with its index folder skipped, sorted by name.
     * Because names come from start seconds, the tests treat the first as the oldest.
     */
    private List<String> jobs() throws Exception {
        try (Stream<Path> s = Files.list(tmp.resolve("dest/100/obx"))) {
            return s.map(p -> p.getFileName().toString()).filter(n -> !n.equals("index")).sorted().collect(Collectors.toList());
        }
    }

    /** The restored copy of a source file: its path less the leading "/" under the target. */
    private Path restored(Path target, String name) {
        // Path.resolve with an absolute argument returns that argument unchanged, so dropping the
        // leading "/" is what places the copy under target. For example, /tmp/x/src/b.txt becomes
        // target/tmp/x/src/b.txt.
        return target.resolve(src.resolve(name).toString().substring(1));
    }

    @Test
    void theFirstJobRestoresWithItsContentAndTimeAndTheLastJobByDefault() throws Exception {
        setUp();
        // Read before the first backup, because the first job's restore must bring this time back
        // and the file is rewritten later.
        long time = Files.getLastModifiedTime(src.resolve("sub/a.txt")).toMillis();
        assertEquals(0, run(settings.toString(), "backup", "Docs"));
        Thread.sleep(1100); // a job is named by its start second
        Files.writeString(src.resolve("sub/a.txt"), "alpha two");
        Files.delete(src.resolve("b.txt"));
        assertEquals(0, run(settings.toString(), "backup", "Docs"));
        List<String> jobs = jobs();

        Path first = tmp.resolve("first");
        // --date takes a job folder name and restores that job instead of the last one.
        assertEquals(0, run(settings.toString(), "restore", "Docs", "--to=" + first, "--date=" + jobs.get(0)));
        assertEquals("alpha", Files.readString(restored(first, "sub/a.txt")));
        assertEquals("bravo", Files.readString(restored(first, "b.txt")));
        // The times are compared in whole seconds, so only second precision is required of the
        // restore.
        assertEquals(time / 1000, Files.getLastModifiedTime(restored(first, "sub/a.txt")).toMillis() / 1000);

        Path last = tmp.resolve("last");
        assertEquals(0, run(settings.toString(), "restore", "Docs", "--to=" + last));
        assertEquals("alpha two", Files.readString(restored(last, "sub/a.txt")));
        assertFalse(Files.exists(restored(last, "b.txt")));
        assertEquals("charlie", Files.readString(restored(last, "c.txt"))); // unchanged: its data stays in the first job's folder
    }

    @Test
    void dataThatNoLongerMatchesTheIndexAndAnUnknownJobFailTheRestore() throws Exception {
        setUp();
        assertEquals(0, run(settings.toString(), "backup", "Docs"));
        String job = jobs().get(0);
        // Replaces the stored copy of b.txt inside the job folder with "brave", which is as long
        // as "bravo", so only the content disagrees with the index.
        Files.writeString(tmp.resolve("dest/100/obx/" + job + "/" + src.resolve("b.txt").toString().substring(1)), "brave");

        Path target = tmp.resolve("target");
        // The run exits 1, yet a.txt is still restored: the check fails file by file, not the
        // whole restore.
        assertEquals(1, run(settings.toString(), "restore", "Docs", "--to=" + target, "--date=" + job));
        assertEquals("alpha", Files.readString(restored(target, "sub/a.txt")));
        assertFalse(Files.exists(restored(target, "b.txt")), "a file that failed leaves no output");

        // A date that names no job exits 1 before anything is written, so the target folder is
        // never created.
        assertEquals(1, run(settings.toString(), "restore", "Docs", "--to=" + tmp.resolve("other"), "--date=1999-01-01-00-00-00"));
        assertTrue(Files.notExists(tmp.resolve("other")));
    }

    /** A set on an FTP destination (the FTP transfer, through the server stand-in on 127.0.0.1): stored there and restored from there. */
    @Test
    void aSetOnAnFtpServerIsStoredThereAndRestoredFromThere() throws Exception {
        setUp();
        Path home = Files.createDirectories(tmp.resolve("ftp"));
        try (LocalFtpServer ftp = new LocalFtpServer(home.toFile())) {
            // Points the destination at /top on the server and appends its type, port, user and
            // password. The server's home folder is the remote root, so the data appears under
            // home/top.
            Files.writeString(settings, Files.readString(settings).replace("topDir=" + tmp.resolve("dest"), "topDir=/top")
                    + String.join("\n", "backupSet.100.destination.200.type=FTP", "backupSet.100.destination.200.port=" + ftp.port,
                            "backupSet.100.destination.200.user=backup", "backupSet.100.destination.200.password=secret", ""));
            assertEquals(0, run(settings.toString(), "backup", "Docs"));
            try (Stream<Path> s = Files.list(home.resolve("top/100/obx"))) {
                // Path.endsWith compares whole name elements, so this skips only the index folder
                // and picks a job folder.
                Path job = s.filter(p -> !p.endsWith("index")).findFirst().orElseThrow();
                assertEquals("bravo", Files.readString(job.resolve(src.resolve("b.txt").toString().substring(1))));
            }
            Path target = tmp.resolve("target");
            assertEquals(0, run(settings.toString(), "restore", "Docs", "--to=" + target));
            assertEquals("alpha", Files.readString(restored(target, "sub/a.txt")));
            // a login the server refuses fails the backup
            Files.writeString(settings, Files.readString(settings).replace("password=secret", "password=wrong"));
            // With the changed password the login is refused, and the backup must report that as
            // exit 1.
            assertEquals(1, run(settings.toString(), "backup", "Docs"));
        }
        // No data reached the local folder tmp/dest: the FTP destination was used in its place.
        assertTrue(Files.notExists(tmp.resolve("dest/100")));
    }

    /**
     * The same in a folder relative to the FTP login's folder, on a server without MLST (as vsftpd): stored under that
     * folder once, and the second job finds the first one's index (its first job still restores).
     */
    @Test
    void aSetInARelativeFolderOfAnFtpServerWithoutMlstKeepsItsIndex() throws Exception {
        setUp();
        Path home = Files.createDirectories(tmp.resolve("ftp"));
        try (LocalFtpServer ftp = new LocalFtpServer(home.toFile(), true)) {
            // topDir has no leading slash, so the data is expected under the login's folder, at
            // home/ftpbk.
            Files.writeString(settings, Files.readString(settings).replace("topDir=" + tmp.resolve("dest"), "topDir=ftpbk")
                    + String.join("\n", "backupSet.100.destination.200.type=FTP", "backupSet.100.destination.200.port=" + ftp.port,
                            "backupSet.100.destination.200.user=backup", "backupSet.100.destination.200.password=secret", ""));
            assertEquals(0, run(settings.toString(), "backup", "Docs"));
            String first;
            try (Stream<Path> s = Files.list(home.resolve("ftpbk/100/obx"))) {
                first = s.map(p -> p.getFileName().toString()).filter(n -> !n.equals("index")).findFirst().orElseThrow();
            }
            // Concatenating the job name with the absolute source path works because that path's
            // leading "/" supplies the separator.
            assertEquals("charlie", Files.readString(home.resolve("ftpbk/100/obx/" + first + src.resolve("c.txt"))));
            Thread.sleep(1100); // a job is named by its start second
            Files.writeString(src.resolve("sub/a.txt"), "alpha two");
            // The second job must build on the first one's index on the server. Restoring the
            // first job by name afterwards shows it is still known.
            assertEquals(0, run(settings.toString(), "backup", "Docs"));
            Path target = tmp.resolve("target");
            assertEquals(0, run(settings.toString(), "restore", "Docs", "--to=" + target, "--date=" + first));
            assertEquals("alpha", Files.readString(restored(target, "sub/a.txt")));
        }
    }

    /** A set on Google Drive (GDriveManager, through the Drive stand-in on 127.0.0.1): stored there and restored from there. */
    @Test
    void aSetOnGoogleDriveIsStoredThereAndRestoredFromThere() throws Exception {
        setUp();
        try (GoogleDriveServer drive = new GoogleDriveServer()) {
            Files.writeString(settings, Files.readString(settings).replace("topDir=" + tmp.resolve("dest"), "topDir=backups")
                    + String.join("\n", "backupSet.100.destination.200.type=GoogleDrive", "backupSet.100.destination.200.clientId=client-1",
                            "backupSet.100.destination.200.clientSecret=secret-1", "backupSet.100.destination.200.refreshToken=refresh-1",
                            "backupSet.100.destination.200.rootUrl=" + drive.getRootUrl(), ""));
            assertEquals(0, run(settings.toString(), "backup", "Docs"));
            Path target = tmp.resolve("target");
            assertEquals(0, run(settings.toString(), "restore", "Docs", "--to=" + target));
            assertEquals("alpha", Files.readString(restored(target, "sub/a.txt")));
            assertEquals("charlie", Files.readString(restored(target, "c.txt")));
        }
        // As with FTP, nothing was written to the local destination folder.
        assertTrue(Files.notExists(tmp.resolve("dest/100")));
    }
}
