/*
 * Both tests build the same restore job through command: a file backup set with id 100 and a local
 * destination with id 200, restoring tmp/src/a.txt to tmp/target. The job runs under an AppContext
 * built for the licensed product, with no licence given. The first test checks that nothing is
 * restored, that a "No valid licence" error is recorded, and that the status is
 * COMPLETED_WITH_ERROR. The second passes a listener and checks that every error the command
 * recorded also reached onError or onMessage.
 */
package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.cloud.AppContext;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.LocalDestination;

/** The restore command of the licensed product checks its licence before anything is restored. */
class RestoreFilesCmdLicenceTest
{
    @TempDir
    Path tmp;

    @Test
    void theLicensedProductWithoutALicenceRestoresNothing() throws Exception
    {
        RestoreFilesCmd cmd = command(null);
        cmd.run();

        // No operation was carried out.
        assertTrue(cmd.getOps().isEmpty());
        assertTrue(cmd.getErrors().stream().anyMatch(e -> e.contains("No valid licence")), cmd.getErrors().toString());
        assertSame(BackupStatus.COMPLETED_WITH_ERROR, cmd.getRestoreStatus().status);
        // The target folder is either missing or empty.
        assertFalse(new File(tmp.toFile(), "target").exists() && new File(tmp.toFile(), "target").list().length > 0);
    }

    @Test
    void theListenerGivenWithTheJobHearsItsErrors() throws Exception
    {
        List<String> heard = new ArrayList<>();
        RestoreFilesCmd cmd = command(new RestoreEventListener()
        {
            public void onProgress(int progress) {}
            public void onTime(ElapsedInfo elapsed) {}
            public void onRestoredSize(long size) {}
            public void onRate(RateInfo rate) {}
            public void onError(String message) { heard.add(message); }
            public void onMessage(String message) { heard.add(message); }
        });
        cmd.run();

        assertFalse(cmd.getErrors().isEmpty());
        // containsAll means the listener may also hear messages that are not errors.
        assertTrue(heard.containsAll(cmd.getErrors()), heard.toString());
    }

    private RestoreFilesCmd command(RestoreEventListener listener) throws Exception
    {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        BackupSet set = new BackupSet();
        set.setID("100");
        set.setName("Docs");
        set.setType("FILE");
        set.setWorkingDir(tmp.resolve("work").toString());
        LocalDestination dest = new LocalDestination();
        dest.setID("200");
        dest.setName("Local");
        dest.setTopDir(tmp.toString());
        set.getDestinationSettings().addDestination(dest);

        // "200" picks the LocalDestination whose id is set above, so the restore reads from that
        // destination.
        ServerContext restoreSet = new ServerContext(set, "200", null, new BackupCmdFactory("en", null, null, null), Collections.singletonList("/"), null,
            Collections.emptyList());
        restoreSet.setCacheDir(tmp.resolve("cache").toFile());
        // ALTERNATE sends the restore to the path set next rather than to the file's own location.
        RestoreMode mode = new RestoreMode(RestoreDestinationType.ALTERNATE, null);
        mode.setPath(tmp.resolve("target").toString());
        RestoreOption option = new RestoreOption(restoreSet, "Docs", mode, false, null, null, listener, new RestoreEvent(), new RestoreStatus(), false, "restore",
            "Docs", null, false);
        // 5 is the length of "alpha", the file's content.
        FileEntry entry = new FileEntry(src.resolve("a.txt").toString(), 5);
        // This context is built for the licensed product, and the test supplies no licence for it,
        // which is what makes the run fail its licence check.
        AppContext licensed = new AppContext(Locale.ENGLISH, module -> true, true, false, tmp.resolve("log").toFile(), "u1");
        return new RestoreFilesCmd(licensed, option, new RestoreJobList(Collections.singletonList(entry), null),
            tmp.resolve("ipc").toFile(), tmp.resolve("report").toFile());
    }
}
