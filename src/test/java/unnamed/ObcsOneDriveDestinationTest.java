/*
 * Checks that a restore from a OneDrive destination finds the newest backup job when the server
 * returns folder listings one entry per page. Each test starts a fresh M365Server and points both
 * endpoint system properties at it before obcs runs. Afterwards it clears them and closes the
 * server, so later tests see no leftover redirection. The test writes a settings file, backs up
 * twice and restores into a separate folder through run(), which silences the console and returns
 * the exit status.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.exchange.OneDriveSettings;
import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

/**
 * `obcs backup` and `obcs restore` of a set on a OneDrive destination (type=OneDrive, the Microsoft 365 stand-in on
 * 127.0.0.1), whose folders are listed page by page.
 */
class ObcsOneDriveDestinationTest {

    /**
     * Property keys read by start() by index: [0] gets the server's base endpoint and [1] the
     * token URL under it; stop() clears every entry by looping over the array.
     */
    private static final String[] ENDPOINTS = { "com.ixdaria.office365.graph.endpoint", "com.ixdaria.onedrive.token.endpoint" };

    @TempDir
    Path tmp;

    private M365Server m365;

    @BeforeEach
    void start() throws Exception {
        m365 = new M365Server();
        System.setProperty(ENDPOINTS[0], m365.getEndpoint());
        System.setProperty(ENDPOINTS[1], m365.getEndpoint() + "/common/oauth2/v2.0/token");
    }

    @AfterEach
    void stop() {
        for (String p : ENDPOINTS) {
            System.clearProperty(p);
        }
        m365.close();
    }

    /**
     * Returns obcs's exit code; both streams go to discarded buffers and are put back in finally,
     * so a run that throws still leaves the console intact for later tests.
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
    void theLastJobIsFoundOnADriveThatListsOneEntryAPage() throws Exception {
        new M365Admin(m365.getEndpoint()).addUser("ann@contoso.test", "Ann", "pw");
        // With a page size of 1 every listing is split, so with two jobs the later one is only
        // reached by fetching a second page.
        m365.setPageSize(1);
        Path src = Files.createDirectories(tmp.resolve("src"));
        Path settings = tmp.resolve("settings.properties");
        // Set 100 gets one OneDrive destination whose refresh token is issued by the server for
        // the user added above; the trailing "" makes the file end with a newline.
        Files.writeString(settings, String.join("\n",
                "user.id=u1",
                "backupSet.100.name=Docs",
                "backupSet.100.type=FILE",
                "backupSet.100.workingDir=" + tmp.resolve("work"),
                "backupSet.100.source.1=" + src,
                "backupSet.100.destination.200.name=Drive",
                "backupSet.100.destination.200.topDir=top",
                "backupSet.100.destination.200.type=OneDrive",
                "backupSet.100.destination.200.bucket=Backup",
                "backupSet.100.destination.200.clientId=" + OneDriveSettings.ONEDRIVE_IXDARIA_CLIENT_ID.get(0),
                "backupSet.100.destination.200.refreshToken=" + m365.issueRefreshToken("ann@contoso.test"), ""));
        Files.writeString(src.resolve("a.txt"), "one");
        assertEquals(0, run(settings.toString(), "backup", "Docs"));
        Thread.sleep(1100); // a job is named by its start second
        Files.writeString(src.resolve("a.txt"), "two");
        assertEquals(0, run(settings.toString(), "backup", "Docs"));
        // the index folder lists one job a page: the restore takes the last job, on the second page
        Path target = tmp.resolve("target");
        assertEquals(0, run(settings.toString(), "restore", "Docs", "--to=" + target));
        // The restore rebuilds the absolute source path under the target; substring(1) drops the
        // leading slash so resolve treats it as relative, e.g. /t/src/a.txt becomes
        // target/t/src/a.txt. Reading "two" proves the second job was chosen.
        assertEquals("two", Files.readString(target.resolve(src.resolve("a.txt").toString().substring(1))));
    }
}
