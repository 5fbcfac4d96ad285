/*
 * A cloud index on a pooled destination is uploaded to the pool and stored under the first
 * member's job folder. The test builds a profile with one set and two local destinations and
 * groups them into a pool. It opens an index on the pool, inserts one file record and closes the
 * index with upload on. It then decrypts and gunzips the single stored copy and compares it byte
 * for byte with the local index file, and checks that the second member gets no blocks folder.
 */
package com.ixdaria.obx.core.backup.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.afc.io.DecryptInputStream;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.PooledDestination;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.EventMulticaster;
import com.ixdaria.restore.FileType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A cloud index on a pooled destination is mirrored into the job folder on the pool (CloudIndex's
 * upload through CloudManager.uploadFolder): read from the local folder as it is, stored
 * compressed and encrypted with the member's key.
 */
class PooledIndexUploadTest {

    /**
     * The job folder the index is uploaded into, and the job the inserted record belongs to.
     */
    static final String JOB = "2026-12-01-10-00-00";

    @Test
    void theIndexIsStoredCompressedAndEncryptedWithTheMembersKey(@TempDir Path tmp) throws Exception {
        File settings = tmp.resolve("settings.properties").toFile();
        // Paths are written with forward slashes because a properties file reads backslashes as
        // escapes, which would corrupt Windows paths.
        Files.writeString(settings.toPath(), "user.id=alice\nbackupSet.11.name=Docs\nbackupSet.11.type=FILE\n"
            + "backupSet.11.destination.22.name=One\nbackupSet.11.destination.22.topDir=" + tmp.resolve("d1").toString().replace('\\', '/') + "\n"
            + "backupSet.11.destination.23.name=Two\nbackupSet.11.destination.23.topDir=" + tmp.resolve("d2").toString().replace('\\', '/') + "\n");
        UserProfile profile = UserProfile.load(settings);
        CloudConnector connector = new CloudConnector(profile, Locale.US);
        BackupSet set = profile.getUser().getBackupSet("11");
        PooledDestination pool = new PooledDestination();
        pool.setID("30");
        pool.setName("Pool");
        // The pool wraps the set's destinations 22 and 23 and is registered under ID 30, the ID
        // the index is then opened with.
        pool.addDestination(set.getDestination("22"));
        pool.addDestination(set.getDestination("23"));
        set.getDestinationSettings().addDestination(pool);

        CloudIndex index = new CloudIndex(connector, set, "30", connector.getIndexFolder(set, pool), new BackupLogger(), JOB, "FILE", "",
            new EventMulticaster(), null, IndexMode.BASIC, true, false, false);
        // Manager 0 is the first destination in the index's list, and its key is the one read()
        // must use to decrypt the stored copy.
        index.getDestinationList().getManager(0).getConfig().setEncryptionKey("key-one");
        index.open(false, false, false);
        index.getLocalIndex().insertFile("alice", new BackupFile("Current", "/docs/a.txt", FileType.FILE, JOB, 5, 1000L), false);
        File local = new File(connector.getIndexFolder(set, pool), "index/index.db");
        // Closing with upload on is the step that sends the index, and the result reports whether
        // the upload succeeded.
        UploadResult result = index.close(new ArrayList(), true, true, false, false);

        assertTrue(result.isSuccess());
        // The expected bytes are read after close, so they match the index as it was left on disk.
        byte[] expected = Files.readAllBytes(local.toPath());
        // the pool's members share the data: the index goes to the first member that takes it
        File[] stored = tmp.resolve("d1/11/blocks/" + JOB).toFile().listFiles((dir, name) -> name.startsWith("index.db."));
        assertEquals(1, stored.length);
        assertArrayEquals(expected, read(stored[0], "key-one"));
        // An absent blocks folder on the second member shows that the index is not copied to every
        // member of the pool.
        assertFalse(tmp.resolve("d2/11/blocks").toFile().exists());
    }

    private static byte[] read(File stored, String key) throws Exception {
        // The streams unwrap in reverse order: the file bytes are decrypted first and then
        // decompressed, so storage is compress-then-encrypt. The wrong key or order would leave
        // the GZIP reader without a valid header.
        try (InputStream in = new GZIPInputStream(new DecryptInputStream(new FileInputStream(stored), key))) {
            return in.readAllBytes();
        }
    }
}
