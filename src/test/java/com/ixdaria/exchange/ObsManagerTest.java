/*
 * Drives the client-side ObsManager against a LocalWebApp file service that runs under the
 * temporary directory. The user and the backup set are registered through the server-side
 * ObsManager singletons, which share the simple name and so are reached by package. Through the
 * client, the test writes, moves and deletes files in the user's home and logs a backup job. Raw
 * HTTP requests then check that a path escaping the home is rejected and that a wrong password is
 * refused.
 */
package com.ixdaria.exchange;

import static org.junit.jupiter.api.Assertions.*;

import com.ixdaria.afc.util.Options;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.support.LocalWebApp;

import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ObsManager on the web application's file service: a folder with an entry is not moved, a file is
 * moved and deleted, the job records are kept (the login goes in Base64-encoded headers, so a password with any
 * character signs in); the service keeps to the user's home and refuses a wrong login.
 */
class ObsManagerTest
{
    /**
     * Holds both the server's files ("server") and the client's work directory ("work").
     */
    @TempDir
    Path dir;

    @Test
    void movesAndDeletesWithinTheUsersHomeAndRecordsTheJob() throws Exception
    {
        // try-with-resources shuts the web app down even when an assertion fails.
        try (LocalWebApp web = new LocalWebApp(dir.resolve("server")))
        {
            // The password contains a non-ASCII character, so signing in only works if the login
            // survives header encoding.
            ObsManager.getDbsManager().addUser("kim", "pw\u00e9", "PAID");
            // The job logged below uses backup set "7", so the set has to exist first.
            ObsManager.getDbsManager().updateBackupSet("kim", new com.ixdaria.obx.cxp.obs.BackupSet("7", "Docs", 0));
            // The user's home on the server side, used to check where the moves land on disk.
            Path home = ObsManager.getUserCacheManager().getUser("kim").getUserHome().toPath();
            com.ixdaria.exchange.ObsManager m = new com.ixdaria.exchange.ObsManager(new ObsAccount(web.base, "kim", "pw\u00e9"), dir.resolve("work").toFile(),
                new Options(), new BackupLogger(), null, null);
            // Writing to "a/b" creates both folder levels, so "a/b" becomes a folder with one
            // entry.
            try (OutputStream out = m.getOutputStream("a/b", "f.txt"))
            {
                out.write("data".getBytes(StandardCharsets.UTF_8));
            }
            // Moving folder "b", which still holds f.txt, is refused.
            assertFalse(m.renameTo("a", "b", "", "c"));
            // A file can be moved into a folder "d" that does not exist yet, and it takes a new
            // name on the way.
            assertTrue(m.renameTo("a/b", "f.txt", "d", "g.txt"));
            assertEquals("data", Files.readString(home.resolve("d/g.txt")));
            assertTrue(m.delete("d", "g.txt"));
            assertFalse(Files.exists(home.resolve("d/g.txt")));
            // A second delete of the same file returns false because it is already gone.
            assertFalse(m.delete("d", "g.txt"));

            m.logStartBackup("7", "1", "2026-01-01-00-00-00", "", false, "", "", "", "", "", false, "Linux");
            // Ending the job that was started above fills in its record; the check below only
            // requires that field 4 is no longer "0".
            m.logEndBackup("7", "1", "2026-01-01-00-00-00", "", false, "", "OK", 4, 4, 1);
            String[] job = ObsManager.getDbsManager().getBackupJobRecord("kim", "7", "2026-01-01-00-00-00", "1", null).getValues();
            assertNotEquals("0", job[4]);
            // Ending the same job a second time throws instead of rewriting the record.
            assertThrows(com.ixdaria.restore.CloudException2.class, () -> m.logEndBackup("7", "1", "2026-01-01-00-00-00", "", false, "", "OK", 4, 4, 1));

            HttpClient c = HttpClient.newHttpClient();
            // The "../.." in the path would climb out of the user's home, and the service answers
            // 400.
            assertEquals(400, c.send(HttpRequest.newBuilder(URI.create(web.base + "/obc7/file/file?path=..%2F..%2Fconf%2Fsettings.properties"))
                .header("X-RSW-custom-encode-username", "a2lt").header("X-RSW-custom-encode-password", "cHfDqQ==").build(), HttpResponse.BodyHandlers.ofString()).statusCode());
            // The username header is the same as in the request above but the password header
            // differs, and the service answers 401 for a valid path.
            assertEquals(401, c.send(HttpRequest.newBuilder(URI.create(web.base + "/obc7/file/list?path=%2F"))
                .header("X-RSW-custom-encode-username", "a2lt").header("X-RSW-custom-encode-password", "bm8=").build(), HttpResponse.BodyHandlers.ofString()).statusCode());
        }
    }
}
