package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The job events on a file set's backup through obcs (the task engine): the job's
 * start, its warnings and errors, a stop by the user and its end reach the job's handler, whose status, log and
 * statistics follow, and the running job pings its pipe (PipeNotifier).
 */
class ObcsJobEventsTest {

    @TempDir
    Path tmp;

    /**
     * Both streams are swapped for throwaway buffers during the run. They are put back in finally,
     * so a run that throws does not leave the later tests' output swallowed.
     */
    private int run(String... args) {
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
     * Set 100 "Docs" has one source under tmp/src and one destination, 200, under tmp/dest. The
     * trailing "" ends the file with a newline.
     */
    private Path settings() throws Exception {
        Files.createDirectories(tmp.resolve("dest"));
        Path settings = tmp.resolve("settings.properties");
        Files.writeString(settings, String.join("\n",
                "user.id=u1",
                "backupSet.100.name=Docs",
                "backupSet.100.type=FILE",
                "backupSet.100.workingDir=" + tmp.resolve("work"),
                "backupSet.100.source.1=" + tmp.resolve("src"),
                "backupSet.100.destination.200.name=Local",
                "backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
        return settings;
    }

    @Test
    void aJobsEventsSetItsStatusLogAndStatisticsAndItPingsItsPipe() throws Exception {
        Files.createDirectories(tmp.resolve("src"));
        Files.writeString(tmp.resolve("src/a.txt"), "alpha");
        Path settings = settings();
        // a listening pipe off Windows: a file of the job settings' name in the pipe folder
        Path pipe = Files.createFile(Files.createDirectories(tmp.resolve("pipes")).resolve("job.settings"));
        // Points the pipe folder at tmp/pipes. It is cleared in finally so that no later test
        // sends its pings here.
        System.setProperty("com.ixdaria.afc.util.WindowsUtil.pipeSlotPath", pipe.getParent().toString());
        try {
            assertEquals(0, run(settings.toString(), "backup", "Docs"));
        } finally {
            System.clearProperty("com.ixdaria.afc.util.WindowsUtil.pipeSlotPath");
        }
        assertTrue(Files.readString(pipe).startsWith("UI\n"), Files.readString(pipe)); // again every 10 seconds
        // The set's log and statistics sit under a folder named by the set id, 100, beside the
        // settings.
        Path log = tmp.resolve("100/FILE_Docs_BACKUP_OFFSITE.log"), stats = tmp.resolve("100/job.settings.stats");
        // This file holds the last job's name. It is trimmed because the log line carries the name
        // without its newline.
        String job = Files.readString(tmp.resolve("100/LastBackupTime")).trim();
        assertTrue(Files.readString(log).contains("Start backup of Docs, job " + job + "\n"), Files.readString(log));
        assertTrue(Files.readString(log).contains("result\tCOMPLETED (BS_STOP_SUCCESS)"), Files.readString(log));
        // the job's statistics count what it sent to the engine: the source folder and a.txt, 5 bytes
        assertTrue(Files.readString(log).contains("info\tProcessed files: 2, transferred files: 2, size: 5\n"), Files.readString(log));
        assertTrue(Files.readString(stats).contains("job.100.200.status=COMPLETED\n"), Files.readString(stats));
        // the next job sends the unchanged a.txt to no store: only the folder is transferred
        Thread.sleep(1100); // a job is named by its start second
        assertEquals(0, run(settings.toString(), "backup", "Docs"));
        assertTrue(Files.readString(log).contains("info\tProcessed files: 2, transferred files: 1, size: 0\n"), Files.readString(log));

        // a file queued (CDP) but gone before its data was read: a warning of the job
        Thread.sleep(1100); // a job is named by its start second
        Path queue = Files.createDirectories(tmp.resolve("work/100/cdp"));
        Files.writeString(queue.resolve("0001.queue"), "1\t" + tmp.resolve("src/gone.txt") + "\n");
        assertEquals(0, run(settings.toString(), "backup", "Docs", "CDP"));
        String cdp = Files.readString(tmp.resolve("100/FILE_Docs_BACKUP_CDP.log"));
        assertTrue(cdp.contains("warn\t[Backup] Docs \"" + tmp.resolve("src/gone.txt") + "\" was removed after the backup started"), cdp);
        assertTrue(cdp.contains("result\tCOMPLETED_WITH_WARNING"), cdp);
        assertTrue(Files.readString(stats).contains("job.100.200.status=COMPLETED_WITH_WARNING\n"), Files.readString(stats));

        // a job whose data and index cannot be stored: the errors reach the handler, the job ends with them
        Thread.sleep(1100); // a job is named by its start second
        Files.writeString(tmp.resolve("src/a.txt"), "alpha two");
        // Putting a plain file where the obx folder was makes storing the data and index fail. The
        // run then exits with 1.
        Files.move(tmp.resolve("dest/100/obx"), tmp.resolve("obx-moved"));
        Files.writeString(tmp.resolve("dest/100/obx"), "not a folder");
        assertEquals(1, run(settings.toString(), "backup", "Docs"));
        String text = Files.readString(log);
        assertTrue(text.contains("\nerror\t") && text.contains("Cannot save the index of backup set Docs"), text);
        assertTrue(text.contains("result\tCOMPLETED_WITH_ERROR (BS_STOP_SUCCESS_WITH_ERROR)"), text);
        assertTrue(Files.readString(stats).contains("job.100.200.status=COMPLETED_WITH_ERROR\n"), Files.readString(stats));
    }

    @Test
    void aJobStoppedByTheUserEndsInterrupted() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        Path pipe = src.resolve("b.pipe"); // the job waits in it until the test writes to it
        // A FIFO: reading it during the backup blocks until something writes to it. This needs
        // mkfifo, so it runs only where that command exists.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.toString()).start().waitFor());
        Path settings = settings();
        // A one-element array, so that the lambda can hand back the exit code. It stays -1 if the
        // job never returns.
        int[] status = { -1 };
        Thread job = new Thread(() -> status[0] = run(settings.toString(), "backup", "Docs"));
        // A daemon, so that a job stuck in the pipe cannot keep the JVM alive.
        job.setDaemon(true);
        job.start();
        // One 20-second deadline covers both waits below.
        long deadline = System.currentTimeMillis() + 20000;
        // The running file in the set's ipc folder marks the job as started. A stop sent before it
        // exists has no job to reach.
        while (!Files.exists(tmp.resolve("work/100/ipc/running")) && System.currentTimeMillis() < deadline)
            Thread.sleep(20);
        assertEquals(0, run(settings.toString(), "stop", "Docs"));
        // The stop file's removal shows that the running job has taken the request.
        while (Files.exists(tmp.resolve("work/100/ipc/stop")) && System.currentTimeMillis() < deadline)
            Thread.sleep(20);
        // the job waits in the pipe, unless the stop came before it got there
        Thread writer = new Thread(() -> {
            try {
                Files.writeString(pipe, "beta");
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
        writer.setDaemon(true);
        writer.start();
        // Bounded, so that a job that never ends fails the status check with -1 instead of hanging
        // the test.
        job.join(20000);
        assertEquals(1, status[0]);
        String log = Files.readString(tmp.resolve("100/FILE_Docs_BACKUP_OFFSITE.log"));
        assertTrue(log.contains("result\tINTERRUPTED (BS_STOP_BY_USER)"), log);
        assertTrue(Files.readString(tmp.resolve("100/job.settings.stats")).contains("job.100.200.status=INTERRUPTED\n"));
    }
}
