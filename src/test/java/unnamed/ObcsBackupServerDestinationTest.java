/*
 * Checks the command-line backup and restore of a file set whose destination is the web
 * application started in-process. One run stores the file under the user's home and restores it.
 * Then a lowered quota, and after that a wrong password, each make a backup exit with 1 and print
 * a matching message. The run helper captures both output streams in one shared buffer, so the
 * assertions can search the text of the latest run.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * `obcs backup` and `obcs restore` of a set on the backup server (type=OBS): ObsManager against the web
 * application's file service (/obc7/file) under the user's home; the user's backup quota and login are kept.
 */
class ObcsBackupServerDestinationTest {

    @TempDir
    Path tmp;

    /**
     * Shared by every run and cleared at the start of each one, so it holds only the latest run's
     * output.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    private int run(String... args) throws Exception {
        // The system streams are saved and put back in finally, so a run that throws does not
        // leave later code writing into this buffer.
        PrintStream out = System.out, err = System.err;
        output.reset();
        System.setOut(new PrintStream(output, true));
        System.setErr(new PrintStream(output, true));
        try {
            return obcs.run(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }

    @Test
    void aSetOnTheBackupServerIsStoredInTheUsersHomeAndRestoredWithinItsQuota() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        try (LocalWebApp web = new LocalWebApp(tmp.resolve("server"))) {
            // The user has to exist on the server before the settings below name it as the
            // destination's login.
            ObsManager.getDbsManager().addUser("ida", "pw", "PAID");
            Path settings = tmp.resolve("settings.properties");
            // The final empty element makes join end the file with a line feed.
            Files.writeString(settings, String.join("\n",
                    "user.id=u1",
                    "backupSet.100.name=Docs",
                    "backupSet.100.type=FILE",
                    "backupSet.100.workingDir=" + tmp.resolve("work"),
                    "backupSet.100.source.1=" + src,
                    "backupSet.100.destination.200.name=Server",
                    "backupSet.100.destination.200.topDir=top",
                    "backupSet.100.destination.200.type=OBS",
                    "backupSet.100.destination.200.url=" + web.base,
                    "backupSet.100.destination.200.user=ida",
                    "backupSet.100.destination.200.password=pw", ""));
            assertEquals(0, run(settings.toString(), "backup", "Docs"));
            // The stored copy is looked up through the server's own user cache, so the check
            // covers where the server placed the file: below the destination's topDir "top".
            Path userHome = ObsManager.getUserCacheManager().getUser("ida").getUserHome().toPath();
            try (java.util.stream.Stream<Path> s = Files.walk(userHome.resolve("top"))) {
                assertTrue(s.anyMatch(p -> p.getFileName().toString().equals("a.txt")));
            }
            Path target = tmp.resolve("target");
            assertEquals(0, run(settings.toString(), "restore", "Docs", "--to=" + target));
            // Restore recreates the absolute source path below the target, so the leading slash is
            // cut off; e.g. /t/src/a.txt lands at target/t/src/a.txt.
            assertEquals("alpha", Files.readString(target.resolve(src.resolve("a.txt").toString().substring(1))));

            // a changed file past the user's backup quota is refused (507); a wrong password (401) fails the first listing
            Files.writeString(src.resolve("a.txt"), "alpha, and much more than the quota allows");
            // With the quota lowered to 10, the upload of the longer content is refused and the
            // backup exits with 1.
            ObsManager.getDbsManager().updateQuota("ida", "", "BackupQuota", 10);
            assertEquals(1, run(settings.toString(), "backup", "Docs"));
            assertTrue(output.toString().contains("HTTP 507"), output.toString());
            // The quota is raised again to 1L << 30, i.e. 1073741824, so the next failure can come
            // only from the password.
            ObsManager.getDbsManager().updateQuota("ida", "", "BackupQuota", 1L << 30);
            // The replace changes only the destination's password line, because that is the only
            // line containing "password=pw".
            Files.writeString(settings, Files.readString(settings).replace("password=pw", "password=wrong"));
            assertEquals(1, run(settings.toString(), "backup", "Docs"));
            assertTrue(output.toString().contains("Failed to list path: top/100"), output.toString());
        }
    }
}
