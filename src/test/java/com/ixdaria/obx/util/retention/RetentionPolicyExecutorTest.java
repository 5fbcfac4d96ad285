/*
 * Retention by number of jobs is run on a set with one local destination. Four versions of one
 * file go into the index, each under its job and with a data file in a block folder named by its
 * backup date. Retention then keeps two jobs. The test checks that two files are removed, that
 * only the two newest jobs remain listed, and that the removed versions' data folders are deleted
 * while the kept older version's folder stays.
 */
package com.ixdaria.obx.util.retention;

import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.obx.core.backup.file.CloudIndex;
import com.ixdaria.obx.core.backup.file.IndexMode;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CheckLog;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.EventMulticaster;
import com.ixdaria.restore.FileType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The retention policy by number of jobs on a set's index of a local destination.
 */
class RetentionPolicyExecutorTest
{
    @Test
    void theOldestJobsBeyondTheNumberKeptLeaveTheIndexWithTheirData(@TempDir Path tmp) throws Exception
    {
        File settings = tmp.resolve("settings.properties").toFile();
        Files.writeString(settings.toPath(), "user.id=alice\nbackupSet.11.name=Docs\nbackupSet.11.type=FILE\n"
            + "backupSet.11.destination.22.name=Local\nbackupSet.11.destination.22.topDir=" + tmp.resolve("dest").toString().replace('\\', '/') + "\n");
        UserProfile profile = UserProfile.load(settings);
        CloudConnector connector = new CloudConnector(profile, Locale.US);
        BackupSet set = profile.getUser().getBackupSet("11");
        // The index is opened on destination 22 and its local index folder.
        CloudIndex index = new CloudIndex(connector, set, "22", connector.getIndexFolder(set, set.getDestination("22")), new BackupLogger(),
            "2026-11-04-10-00-00", "FILE", "", new EventMulticaster(), null, IndexMode.BASIC, true, false, false);
        index.open(false, false, false);
        // a.txt backed up on each day: each version belongs to the job that replaced it ("Current": the latest)
        String[] jobs = { "2026-11-01-10-00-00", "2026-11-02-10-00-00", "2026-11-03-10-00-00", "Current" };
        // Each version's data folder is named by its date, which is one step behind its job name,
        // so removing a job must delete the folder of the matching date.
        String[] dates = { "2026-10-31-10-00-00", "2026-11-01-10-00-00", "2026-11-02-10-00-00", "2026-11-03-10-00-00" };
        for (int i = 0; i < jobs.length; i++)
        {
            index.getLocalIndex().insertFile("alice", new BackupFile(jobs[i], "/docs/a.txt", FileType.FILE, dates[i], 2L, 1000L), false);
            // The layout is dest/set ID/blocks/date/file path, the same layout the executor
            // deletes from.
            Path data = tmp.resolve("dest/11/blocks/" + dates[i] + "/docs/a.txt");
            Files.createDirectories(data.getParent());
            Files.writeString(data, "v" + i);
        }

        // Keeping 2 of the four listed jobs ("Current" counts as one) removes the two oldest,
        // which gives a removedFileCount of 2.
        RetentionResult result = new RetentionPolicyExecutor(index.getLocalIndex(), index, new CheckLog(), set, set.getDestination("22"))
            .removeJobsByJob(connector, 2, null, true);

        assertEquals(2, result.removedFileCount);
        // The remaining jobs are listed oldest first, with "Current" last.
        assertEquals(Arrays.asList("2026-11-03-10-00-00", "Current"), index.getLocalIndex().listJobs(false));
        assertFalse(Files.exists(tmp.resolve("dest/11/blocks/2026-10-31-10-00-00/docs/a.txt")));
        assertFalse(Files.exists(tmp.resolve("dest/11/blocks/2026-11-01-10-00-00/docs/a.txt")));
        // The third version belongs to a job that was kept, so its folder is still there.
        assertTrue(Files.exists(tmp.resolve("dest/11/blocks/2026-11-02-10-00-00/docs/a.txt")));
        index.close(false);
    }
}
