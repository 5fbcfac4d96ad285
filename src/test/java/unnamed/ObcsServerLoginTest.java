package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.backup.ClientEnv;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obx.cxp.HostInfo;
import com.ixdaria.support.LocalWebApp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * `obcs backup` of a profile that names its backup server: each destination's job is started on the
 * web application first (Request, StartBackupRqt), signed in as the profile's server user, and
 * ended there when it has run (ObsManager, the file service's endBackup), its errors first; a
 * refused login, or a server that cannot be reached, stops the job before anything is backed up.
 */
class ObcsServerLoginTest {

    @TempDir
    Path tmp;

    /**
     * One buffer takes both standard output and error. run resets it, so failure messages show
     * only the latest run's text.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /**
     * Returns obcs's exit code. Both streams are put back in the finally even if obcs throws.
     */
    private int run(String... args) {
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

    /** The user's running jobs as the web application lists them to its client (GetRunJobInfo). */
    private static JSONArray runningJobs(LocalWebApp web, String user) throws Exception {
        // Every user in these tests has password pw. Data is the array of that user's running
        // jobs.
        return new JSONObject(web.postJson("/obc/json/GetRunJobInfo.do", "{\"LoginName\":\"" + user + "\",\"Password\":\"pw\"}").body()).getJSONArray("Data");
    }

    @Test
    void aJobThatFailsIsEndedOnTheServerWithItsError() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        // A regular file stands at the destination's topDir, so the job cannot write there and
        // fails.
        Path notAFolder = Files.writeString(tmp.resolve("dest"), "a file where the destination's folder should be");
        try (LocalWebApp web = new LocalWebApp(tmp.resolve("server"))) {
            // The user and set 101 exist on the server before the client runs.
            ObsManager.getDbsManager().addUser("max", "pw", "PAID");
            ObsManager.getDbsManager().updateBackupSet("max", new com.ixdaria.obx.cxp.obs.BackupSet("101", "Docs", 0));
            Path settings = tmp.resolve("settings.properties");
            Files.writeString(settings, String.join("\n",
                    "user.id=u1",
                    "server.address=" + web.base,
                    "server.user=max",
                    "server.password=pw",
                    "backupSet.101.name=Docs",
                    "backupSet.101.type=FILE",
                    "backupSet.101.workingDir=" + tmp.resolve("work"),
                    "backupSet.101.source.1=" + src,
                    "backupSet.101.destination.201.name=Local",
                    "backupSet.101.destination.201.topDir=" + notAFolder, ""));
            assertEquals(1, run(settings.toString(), "backup", "Docs"), output.toString());
            // Though it failed, the job was ended on the server: nothing of max's is left running.
            assertEquals(0, runningJobs(web, "max").length(), output.toString());
            // The failure reaches the server's system log as a SystemError naming max and the set.
            assertTrue(ObsManager.getDbsManager().getSystemLogs(5).stream().anyMatch(l -> l.startsWith("SystemError max ") && l.contains("Backup error [Docs]")),
                    ObsManager.getDbsManager().getSystemLogs(5) + "\n" + output);
        }
    }

    /**
     * While the job runs, its progress reaches the server (the job's uploaded bytes), and a stop asked
     * on the server (StopJob) stops it through its job IPC: the source after the one it waits in is not
     * backed up. The job waits on a named pipe until the test writes to it.
     */
    @Test
    void theRunningJobReportsItsProgressAndStopsWhenTheServerAsks() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        // src2 is the second source, the one that must not be backed up once the stop lands.
        Files.writeString(Files.createDirectories(tmp.resolve("src2")).resolve("c.txt"), "gamma");
        Path pipe = src.resolve("b.pipe");
        // A named pipe: reading it blocks until the test writes, so the job waits inside the first
        // source. Needs the mkfifo command.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.toString()).start().waitFor());
        Files.createDirectories(tmp.resolve("dest"));
        try (LocalWebApp web = new LocalWebApp(tmp.resolve("server"))) {
            ObsManager.getDbsManager().addUser("kim", "pw", "PAID");
            ObsManager.getDbsManager().updateBackupSet("kim", new com.ixdaria.obx.cxp.obs.BackupSet("102", "Docs", 0));
            Path settings = tmp.resolve("settings.properties");
            Files.writeString(settings, String.join("\n",
                    "user.id=u1",
                    "server.address=" + web.base,
                    "server.user=kim",
                    "server.password=pw",
                    "backupSet.102.name=Docs",
                    "backupSet.102.type=FILE",
                    "backupSet.102.workingDir=" + tmp.resolve("work"),
                    "backupSet.102.source.1=" + src,
                    "backupSet.102.source.2=" + tmp.resolve("src2"),
                    "backupSet.102.destination.202.name=Local",
                    "backupSet.102.destination.202.topDir=" + tmp.resolve("dest"), ""));
            // An array so the thread's lambda can store the exit code.
            int[] status = {-1};
            Thread job = new Thread(() -> status[0] = run(settings.toString(), "backup", "Docs"));
            // Daemon, so a job stuck on the pipe cannot keep the JVM alive.
            job.setDaemon(true);
            job.start();
            // All waits share this ten-second deadline, and the last one gets ten seconds more.
            long deadline = System.currentTimeMillis() + 10000;
            java.util.List<com.ixdaria.obs.core.dbs.admin.BackupJobRecord> running;
            // Waits until the server lists the job and field 21 of its record reads 5, the bytes
            // of a.txt ("alpha").
            while ((running = ObsManager.getDbsManager().getRunningBackupJobs("kim")).isEmpty() || !"5".equals(running.get(0).getValues()[21])) {
                assertTrue(System.currentTimeMillis() < deadline, output.toString());
                Thread.sleep(50);
            }
            // Field 2 is the job ID that StopJob names.
            String jobId = running.get(0).getValues()[2];
            web.postJson("/obc/json/StopJob.do", "{\"LoginName\":\"kim\",\"Password\":\"pw\",\"BackupSetID\":\"102\",\"BackupJobID\":\"" + jobId + "\"}");
            // The stop asked on the server reaches the job as this file in the set's working
            // folder.
            Path stop = tmp.resolve("work/102/ipc/stop");
            while (!Files.exists(stop)) {
                assertTrue(System.currentTimeMillis() < deadline, output.toString());
                Thread.sleep(20);
            }
            // the job's IPC thread deletes the stop file once it has stopped the job
            while (Files.exists(stop)) {
                assertTrue(System.currentTimeMillis() < deadline + 10000, output.toString());
                Thread.sleep(20);
            }
            // The pipe is written only now, so the job moves past b.pipe after it has been
            // stopped.
            Files.writeString(pipe, "beta");
            // Bounded, so a job that never ends cannot hang the test.
            job.join(10000);
            assertEquals(0, runningJobs(web, "kim").length(), output.toString());
            try (java.util.stream.Stream<Path> stored = Files.walk(tmp.resolve("dest/102"))) {
                // No c.txt anywhere under the set's destination: src2 was never reached.
                assertTrue(stored.noneMatch(p -> p.endsWith("c.txt")), output.toString());
            }
        }
    }

    /**
     * Before it starts the set's job there, the client tells the server of its computer (UpdateHostInfo)
     * and of the set (UpdateBackupSet: name and destinations): a set never added on the server is backed
     * up, and a set renamed in the client's settings is renamed on the server.
     */
    @Test
    void theServerLearnsTheSetAndTheComputerFromTheClient() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        Files.createDirectories(tmp.resolve("dest"));
        try (LocalWebApp web = new LocalWebApp(tmp.resolve("server"))) {
            ObsManager.getDbsManager().addUser("ned", "pw", "PAID");
            Path settings = tmp.resolve("settings.properties");
            Files.writeString(settings, String.join("\n",
                    "user.id=u1",
                    "server.address=" + web.base,
                    "server.user=ned",
                    "server.password=pw",
                    "backupSet.103.name=Docs",
                    "backupSet.103.type=FILE",
                    "backupSet.103.workingDir=" + tmp.resolve("work"),
                    "backupSet.103.source.1=" + src,
                    "backupSet.103.destination.203.name=Local",
                    "backupSet.103.destination.203.topDir=" + tmp.resolve("dest"), ""));
            assertEquals(0, run(settings.toString(), "backup", "Docs"), output.toString());
            // Set 103 was never added on the server; the client's settings created it with their
            // name.
            assertEquals("Docs", ObsManager.getUserCacheManager().getUser("ned").getBackupSet("103").getName());
            JSONObject destination = ObsManager.getDbsManager().getBackupSetSettings("ned", "103").getJSONArray("Destination").getJSONObject(0);
            // The server holds the destination under its client ID, with type Local.
            assertEquals("203 Local", destination.getString("ID") + " " + destination.getString("Type"));
            JSONArray hosts = new HostInfo(ObsManager.getDbsManager().getUserHostInfo("ned")).getHosts();
            // The host the server knows is this computer.
            assertEquals(ClientEnv.getHostName(), hosts.getJSONObject(0).getString("Hostname"));

            // Only the name changes and ID 103 stays, so the server must rename the set, not add
            // one.
            Files.writeString(settings, Files.readString(settings).replace("name=Docs", "name=Papers"));
            Thread.sleep(1000); // the server names a job by the second it starts in
            assertEquals(0, run(settings.toString(), "backup", "Papers"), output.toString());
            assertEquals("Papers", ObsManager.getUserCacheManager().getUser("ned").getBackupSet("103").getName());
            // The second host report did not add a second host.
            assertEquals(1, new HostInfo(ObsManager.getDbsManager().getUserHostInfo("ned")).getHosts().length());
        }
    }

    @Test
    void theJobIsStartedAndEndedOnTheServerAndAWrongPasswordStopsIt() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        Files.createDirectories(tmp.resolve("dest"));
        try (LocalWebApp web = new LocalWebApp(tmp.resolve("server"))) {
            ObsManager.getDbsManager().addUser("lee", "pw", "PAID");
            ObsManager.getDbsManager().updateBackupSet("lee", new com.ixdaria.obx.cxp.obs.BackupSet("100", "Docs", 0));
            Path settings = tmp.resolve("settings.properties");
            Files.writeString(settings, String.join("\n",
                    "user.id=u1",
                    "server.address=" + web.base,
                    "server.user=lee",
                    "server.password=pw",
                    "backupSet.100.name=Docs",
                    "backupSet.100.type=FILE",
                    "backupSet.100.workingDir=" + tmp.resolve("work"),
                    "backupSet.100.source.1=" + src,
                    "backupSet.100.destination.200.name=Local",
                    "backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
            web.delayAnswers("/StartBackupRqt", 1100); // the client's job starts in a later second than the server's
            assertEquals(0, run(settings.toString(), "backup", "Docs"), output.toString());
            // started, then ended on the server with what it uploaded: no job of the user runs there
            Matcher id = Pattern.compile(": (\\d{4}(-\\d\\d){5})").matcher(output.toString());
            assertTrue(id.find(), output.toString());
            assertTrue(Files.isDirectory(tmp.resolve("dest/100/obx/" + id.group(1))), output.toString()); // the job has the server's ID
            // The server's record of this job on destination 200.
            String[] job = ObsManager.getDbsManager().getBackupJobRecord("lee", "100", id.group(1), "200", null).getValues();
            assertNotEquals("0", job[4]);
            // Field 21 is 5, the bytes of a.txt, the same field the running-job test waits on.
            assertEquals("2|5", job[20] + "|" + job[21]);
            assertEquals(0, runningJobs(web, "lee").length(), output.toString());
            assertEquals(2, Files.list(tmp.resolve("dest/100/obx")).count()); // the job's folder and the index

            Files.writeString(settings, Files.readString(settings).replace("server.password=pw", "server.password=bad"));
            // A wrong password fails the run with exit code 1.
            assertEquals(1, run(settings.toString(), "backup", "Docs"));
            assertTrue(output.toString().contains("Incorrect password for user 'lee'"), output.toString());
            // Still two entries: the refused login left no job folder.
            assertEquals(2, Files.list(tmp.resolve("dest/100/obx")).count());

            // a server that cannot be reached: no job either
            int closed;
            // Binding port 0 and then closing the socket leaves a port number with no listener.
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                closed = socket.getLocalPort();
            }
            Files.writeString(settings, Files.readString(settings).replace("server.address=" + web.base, "server.address=http://127.0.0.1:" + closed));
            assertEquals(1, run(settings.toString(), "backup", "Docs"));
            // UpdateHostInfo is the first call to the server, so its failure is the one reported.
            assertTrue(output.toString().contains("http://127.0.0.1:" + closed + ": [RestClient.UpdateHostInfo.do] Failed to reach the backup server: java.net.ConnectException"), output.toString());
            // No job folder was added.
            assertEquals(2, Files.list(tmp.resolve("dest/100/obx")).count());
        }
    }
}
