/*
 * Runs obcs in-process on a one-set settings file and checks its exit code and error output, for a
 * first backup whose destination folder is missing and for an unknown set name. Each test points
 * System.err at a UTF-8 buffer and restores it in finally, so the real stream comes back even when
 * the run throws.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's start, run on a settings file for one backup set over a temp folder. */
class ObcsTest {

    @TempDir
    Path tmp;

    /**
     * Writes the source tree src/sub/a.txt, an empty dest folder and a settings file naming set
     * Docs with source tmp/src and destination 200 at tmp/dest.
     */
    private Path settings() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src/sub"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        Path dest = Files.createDirectories(tmp.resolve("dest"));
        Path file = tmp.resolve("settings.properties");
        Files.writeString(file, String.join("\n",
                "user.id=u1",
                "backupSet.100.name=Docs",
                "backupSet.100.type=FILE",
                "backupSet.100.workingDir=" + tmp.resolve("work"),
                "backupSet.100.source.1=" + tmp.resolve("src"),
                "backupSet.100.destination.200.name=Local",
                "backupSet.100.destination.200.topDir=" + dest, ""));
        return file;
    }

    @Test
    void theFirstBackupToALocalFolderThatIsNotThereYetMakesItWithoutAnError() throws Exception {
        Path file = settings();
        // With dest deleted, the backup itself must create tmp/dest and, below it,
        // dest/100/obx/index.
        Files.delete(tmp.resolve("dest"));
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true, "UTF-8"));
        int rc;
        try {
            rc = obcs.run(new String[] { file.toString(), "backup", "Docs" });
        } finally {
            System.setErr(old);
        }
        assertEquals(0, rc, err.toString("UTF-8"));
        assertTrue(Files.isDirectory(tmp.resolve("dest/100/obx/index")));
    }

    @Test
    void anUnknownBackupSetNameGivesTheNotFoundError() throws Exception {
        Path file = settings();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true, "UTF-8"));
        int rc;
        try {
            rc = obcs.run(new String[] { file.toString(), "backup", "NoSuchSet" });
        } finally {
            System.setErr(old);
        }
        assertEquals(1, rc);
        // The error message must quote the set name exactly as given on the command line.
        assertTrue(err.toString("UTF-8").contains("Backup set \"NoSuchSet\" not found"), err.toString("UTF-8"));
    }
}
