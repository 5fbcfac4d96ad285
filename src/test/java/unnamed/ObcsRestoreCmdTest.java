/*
 * Exercises obcs restore against a local folder destination. It covers restores to the original
 * location and to another folder, chosen paths, filters, --sync deletion, refused options, the
 * command's switches and refusal while another job of the set runs. Each test calls setUp() itself
 * to build tmp/src with sub/a.txt and b.doc and a settings file whose destination 200 writes under
 * tmp/dest, then backs up before restoring. run() appends every call's stderr to the shared err
 * buffer as UTF-8, and assertions read their messages from there.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.restore.IpcThread;

/**
 * `obcs restore` through the restore command (AbstractRestoreCmd, RestoreFilesCmd) with the
 * client's option names (CommandBase): to the original location (and deleting the files the
 * job does not hold), of a selected path, with a filter, with the switches of the command's
 * settings, refused with an unknown option, and refused while another job of the set runs.
 */
class ObcsRestoreCmdTest {

    @TempDir
    Path tmp;

    private Path src;
    private Path settings;
    /**
     * Collects stderr across all run() calls of a test; only the option test resets it between
     * calls.
     */
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    /**
     * src first names src/sub so that both folders get created, then is set back to tmp/src, the
     * set's source.
     */
    private void setUp() throws Exception {
        src = Files.createDirectories(tmp.resolve("src/sub"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        Files.writeString(tmp.resolve("src/b.doc"), "bravo");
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
     * Returns obcs's exit code; stdout is discarded and stderr goes to err, and both are restored
     * in finally.
     */
    private int run(String... args) throws Exception {
        PrintStream out = System.out, old = System.err;
        System.setOut(new PrintStream(new ByteArrayOutputStream(), true));
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            return obcs.run(args);
        } finally {
            System.setOut(out);
            System.setErr(old);
        }
    }

    @Test
    void filesComeBackToTheirOriginalLocation() throws Exception {
        setUp();
        assertEquals(0, run(settings.toString(), "backup", "Docs"));
        Files.writeString(src.resolve("sub/a.txt"), "changed");
        Files.delete(src.resolve("b.doc"));

        assertEquals(0, run(settings.toString(), "restore", "Docs"), err.toString("UTF-8"));
        assertEquals("alpha", Files.readString(src.resolve("sub/a.txt")));
        assertEquals("bravo", Files.readString(src.resolve("b.doc")));
        // The marker sits under workingDir/set id/ipc, the same folder the last test hands to
        // IpcThread.
        assertFalse(Files.exists(tmp.resolve("work/100/ipc/running")), "the restore leaves no running file");
    }

    @Test
    void aFileWhoseStoredDataNoLongerMatchesKeepsItsCurrentContentAtTheOriginalLocation() throws Exception {
        setUp();
        assertEquals(0, run(settings.toString(), "backup", "Docs"));
        // The job folder is the only entry of dest/100/obx besides index; the stored b.doc is its
        // absolute path without the leading slash, overwritten so it no longer matches the
        // backed-up data.
        try (java.util.stream.Stream<Path> jobs = Files.list(tmp.resolve("dest/100/obx"))) {
            String job = jobs.map(p -> p.getFileName().toString()).filter(n -> !n.equals("index")).findFirst().get();
            Files.writeString(tmp.resolve("dest/100/obx/" + job + "/" + src.resolve("b.doc").toString().substring(1)), "brave");
        }
        Files.writeString(src.resolve("b.doc"), "current");
        Files.writeString(src.resolve("sub/a.txt"), "changed");

        // Exit 1, yet a.txt is still restored while b.doc keeps its current content and leaves no
        // .restore-old copy behind.
        assertEquals(1, run(settings.toString(), "restore", "Docs"));
        assertEquals("current", Files.readString(src.resolve("b.doc")));
        assertEquals("alpha", Files.readString(src.resolve("sub/a.txt")));
        assertFalse(Files.exists(src.resolve("b.doc.restore-old")));
    }

    @Test
    void deleteForSyncRemovesInTheRestoredFoldersOnlyTheFilesThatTheJobDoesNotHold() throws Exception {
        setUp();
        Files.writeString(src.resolve("c.txt"), "charlie");
        Files.writeString(tmp.resolve("outside.txt"), "not the set's");
        assertEquals(0, run(settings.toString(), "backup", "Docs"));
        Files.writeString(src.resolve("sub/extra.txt"), "extra");
        Files.writeString(src.resolve("top-extra.txt"), "extra");

        // With --from set to sub, --sync deletes unheld files only under sub, so top-extra.txt in
        // the source's own folder survives.
        assertEquals(0, run(settings.toString(), "restore", "Docs", "--from=" + src.resolve("sub"), "--sync"), err.toString("UTF-8"));
        assertFalse(Files.exists(src.resolve("sub/extra.txt")));
        assertTrue(Files.exists(src.resolve("top-extra.txt")), "the source's own folder is not at or under --from");

        Files.writeString(src.resolve("sub/extra.txt"), "extra");
        // Only names ending in .doc pass, so src, which holds b.doc, is synced and loses
        // top-extra.txt, while sub, where no file passes, keeps extra.txt.
        assertEquals(0, run(settings.toString(), "restore", "Docs", "--filter=-Pattern=.doc-Type=endWith-Target=toFile", "--sync"), err.toString("UTF-8"));
        assertFalse(Files.exists(src.resolve("top-extra.txt")));
        assertTrue(Files.exists(src.resolve("sub/extra.txt")), "the filter takes no file of sub");
        assertEquals("charlie", Files.readString(src.resolve("c.txt")), "a file of the job kept though the filter left it out");
        assertEquals("alpha", Files.readString(src.resolve("sub/a.txt")));
        assertTrue(Files.exists(tmp.resolve("outside.txt")), "a folder above the set's source is not the job's");
    }

    @Test
    void aRestoreToAnotherFolderTakesTheFilesUnderTheBackedUpPathThatTheFilterTakesAndDeletesNothing() throws Exception {
        setUp();
        Files.writeString(src.resolve("sub/c.doc"), "charlie");
        assertEquals(0, run(settings.toString(), "backup", "Docs"));
        Files.writeString(src.resolve("sub/extra.txt"), "extra");
        Path target = tmp.resolve("target");
        assertEquals(0, run(settings.toString(), "restore", "Docs", "--to=" + target, "--from=" + src.resolve("sub"),
            "--filter=-Pattern=.TXT-Type=endWith-Target=toFile", "--sync"), err.toString("UTF-8"));
        assertEquals("alpha", Files.readString(target.resolve(src.resolve("sub/a.txt").toString().substring(1))));
        assertFalse(Files.exists(target.resolve(src.resolve("sub/c.doc").toString().substring(1))), "left out by the filter");
        assertFalse(Files.exists(target.resolve(src.resolve("b.doc").toString().substring(1))), "not under the backed-up path");
        assertTrue(Files.exists(src.resolve("sub/extra.txt")), "--sync deletes only at the original location");
    }

    @Test
    void aFolderFilterTakesTheFilesWhoseFoldersBelowTheBackedUpPathMatch() throws Exception {
        setUp();
        Files.createDirectories(src.resolve("sub/deep"));
        Files.writeString(src.resolve("sub/deep/d.txt"), "delta");
        assertEquals(0, run(settings.toString(), "backup", "Docs"));
        Path target = tmp.resolve("target");
        assertEquals(0, run(settings.toString(), "restore", "Docs", "--to=" + target, "--from=" + src,
            "--filter=-Pattern=su-Type=startWith-Target=toDir"), err.toString("UTF-8"));
        assertEquals("alpha", Files.readString(target.resolve(src.resolve("sub/a.txt").toString().substring(1))));
        assertEquals("bravo", Files.readString(target.resolve(src.resolve("b.doc").toString().substring(1))), "no folder below the path");
        assertFalse(Files.exists(target.resolve(src.resolve("sub/deep/d.txt").toString().substring(1))), "deep does not start with su");
    }

    @Test
    void anOptionOfAnotherNameOrAFilterOfAnotherFormIsAWrongParameter() throws Exception {
        setUp();
        assertEquals(0, run(settings.toString(), "backup", "Docs"));
        Path target = tmp.resolve("target");
        // Each option must give exit 1 and a message naming it: single-dash forms, a bare glob
        // filter, the unknown Type "like" and --to with no value.
        for (String option : new String[] { "-original", "-path=" + src, "-deleteForSync", "--filter=*.txt", "--filter=-Pattern=a-Type=like-Target=toFile", "--to" }) {
            // Cleared so the check sees only this call's message.
            err.reset();
            assertEquals(1, run(settings.toString(), "restore", "Docs", "--to=" + target, option), option);
            assertTrue(err.toString("UTF-8").contains("Wrong parameter: " + option), err.toString("UTF-8"));
        }
        // No refused call may create the target folder.
        assertFalse(Files.exists(target));
    }

    @Test
    void theSwitchesSetTheRestoreCommandsSettingsAndItWorksInTheTemporaryFolderGiven() throws Exception {
        setUp();
        assertEquals(0, run(settings.toString(), "backup", "Docs"));
        Path target = tmp.resolve("target"), temp = tmp.resolve("temp");
        assertEquals(0, run(settings.toString(), "restore", "Docs", "--to=" + target, "--temp-dir=" + temp, "--verify-delta-file-chksum",
            "--set-permission", "--skip-invalid-key", "--sync"), err.toString("UTF-8"));
        assertEquals("bravo", Files.readString(target.resolve(src.resolve("b.doc").toString().substring(1))));
        String log = Files.readString(tmp.resolve("work/log/LogRestore.log"));
        // The logged settings reflect --set-permission and --sync.
        assertTrue(log.contains("(set permission: Yes, delete extra files: Yes"), log);
        try (java.util.stream.Stream<Path> left = Files.list(temp)) {
            // The temp folder exists but must be empty once the restore ends.
            assertEquals(0, left.count(), "the restore's folder in it is removed");
        }
    }

    @Test
    void aRunningJobOfTheSetRefusesTheRestore() throws Exception {
        setUp();
        assertEquals(0, run(settings.toString(), "backup", "Docs"));
        // A second job, a manual BACKUP of the same set, runs over the same ipc folder.
        IpcThread running = new IpcThread("other", tmp.resolve("work/100/ipc").toFile(), "[ACTION=BACKUP][BSET_NAME=Docs][RUN_BY=MANUAL]", Locale.ENGLISH, null);
        running.start();
        try {
            // Waits up to 100 × 50 ms = 5 s for the other job's running file before trying the
            // restore.
            for (int i = 0; i < 100 && !running.getRunningFile().exists(); i++) Thread.sleep(50);
            Path target = tmp.resolve("target");
            assertEquals(1, run(settings.toString(), "restore", "Docs", "--to=" + target));
            assertTrue(err.toString("UTF-8").contains("a BACKUP job of this backup set is running"), err.toString("UTF-8"));
            assertFalse(Files.exists(target.resolve(src.resolve("b.doc").toString().substring(1))));
        } finally {
            // Stops the other job and waits at most 10 s for its thread, so it does not outlive
            // the test.
            running.stopRunning2();
            running.join(10000);
        }
    }
}
