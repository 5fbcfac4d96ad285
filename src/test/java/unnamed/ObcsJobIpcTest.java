package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.restore.IpcThread;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The job IPC of obcs: a backup job marks its set running (the set's running file) while it runs,
 * a second job of the set is refused meanwhile, and obcs stop asks the running job to stop.
 */
class ObcsJobIpcTest {

    @TempDir
    Path tmp;

    private Path settings() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        Files.createDirectories(tmp.resolve("dest"));
        Path file = tmp.resolve("settings.properties");
        Files.writeString(file, String.join("\n",
                "user.id=u1",
                "backupSet.100.name=Docs",
                "backupSet.100.type=FILE",
                "backupSet.100.workingDir=" + tmp.resolve("work"),
                "backupSet.100.source.1=" + src,
                "backupSet.100.destination.200.name=Local",
                "backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
        return file;
    }

    /**
     * Standard error is captured as UTF-8 to read obcs's messages and given back in finally.
     */
    private int run(ByteArrayOutputStream err, String... args) throws Exception {
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            return obcs.run(args);
        } finally {
            System.setErr(old);
        }
    }

    @Test
    void aRunningJobRefusesAnotherAndStopsOnRequest() throws Exception {
        Path file = settings();
        Path home = tmp.resolve("work/100/ipc");
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // With no running job, stop fails with status 1.
        assertEquals(1, run(err, file.toString(), "stop", "Docs"));
        assertTrue(err.toString("UTF-8").contains("No job of backup set \"Docs\" is running"), err.toString("UTF-8"));

        // a job of the set runs (another process's): this one is refused and stores nothing
        IpcThread running = new IpcThread("other", home.toFile(), "[ACTION=BACKUP][BSET_NAME=Docs][RUN_BY=MANUAL]", Locale.ENGLISH, null);
        running.start();
        // The wait lasts up to 100 × 50 ms = 5 s for the other job to mark the set running.
        for (int i = 0; i < 100 && !running.getRunningFile().exists(); i++) Thread.sleep(50);
        err.reset();
        assertEquals(1, run(err, file.toString(), "backup", "Docs"));
        assertTrue(err.toString("UTF-8").contains("Backup set \"Docs\" is being backed up"), err.toString("UTF-8"));
        // No set folder on the destination means the refused job stored nothing.
        assertFalse(Files.exists(tmp.resolve("dest/100")));

        // obcs stop: the running job sees the stop file and ends
        assertEquals(0, run(err, file.toString(), "stop", "Docs"));
        // The wait lasts up to 10 s for the other job to see the stop and end.
        running.join(10000);
        assertFalse(running.isAlive());
        assertFalse(running.getRunningFile().exists());

        // now the backup runs, and leaves no running file behind
        err.reset();
        assertEquals(0, run(err, file.toString(), "backup", "Docs"), err.toString("UTF-8"));
        assertTrue(Files.exists(tmp.resolve("dest/100")));
        // The finished backup removes its own running file.
        assertFalse(Files.exists(home.resolve("running")));
    }
}
