/*
 * Reads the JSON that describes the remote index through IndexMetadata, and checks the static
 * merge and diff rules on maps from folder key to a list of BackupFileEntry. The first test has
 * CloudFileBackupEngine commit a real job and parses the resulting index file. It expects version
 * 1, one list per data job, and a stored-file record that matches the engine's own FileAttribute.
 * The second test builds its entries by hand: each has its first job as a full copy "F" and any
 * later job as a delta "D", and all of them sit under the folder key "".
 */
package com.ixdaria.obx.core.backup.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.backup.BackupFile;
import com.ixdaria.backup.BackupRunInfo;
import com.ixdaria.restore.FileEntry2;
import com.ixdaria.restore.FileSystemObjectType;
import com.ixdaria.obx.cxp.cloud.LocalDestination;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The remote index's metadata: the file engine's job index read as version 1, and the merge and clean-up rules. */
class IndexMetadataTest {

    @TempDir
    Path tmp;

    /** The index a file-engine job leaves on a local destination reads as version-1 metadata, one folder per data job. */
    @Test
    void fileEngineJobIndexReadsAsVersionOne() throws Exception {
        LocalDestination d = new LocalDestination();
        d.setID("7");
        d.setName("Local");
        d.setTopDir(tmp.resolve("dest").toString());
        Path a = tmp.resolve("src/a.txt");
        Files.createDirectories(a.getParent());
        Files.writeString(a, "alpha");
        CloudFileBackupEngine engine = new CloudFileBackupEngine(d, tmp.resolve("work").toString(), "set", false);
        BackupRunInfo job = new BackupRunInfo("2026-01-01-00-00-00", 0);
        engine.backupFile(job, new BackupFile(a.toFile(), a.toString()));
        engine.commit(job);

        // The engine writes the job index to <top dir>/<set id>/index/<job>.json.
        IndexMetadata metadata = new IndexMetadata(Files.readString(tmp.resolve("dest/set/index/2026-01-01-00-00-00.json")));
        assertEquals(1, metadata.getVersion());
        // getFiles is keyed by job folder, and each value is a list of BackupFileEntry.
        List<?> entries = (List<?>) metadata.getFiles().get("2026-01-01-00-00-00");
        FileEntry2 stored = ((BackupFileEntry) entries.get(0)).getDestFile();
        com.ixdaria.backup.FileAttribute written = engine.listFiles("2026-01-01-00-00-00").get(a.toString()).getFileInfo();
        // "alpha" is 5 bytes.
        assertEquals(5L, stored.getSize());
        assertEquals(written.getDestinationFileName(), stored.getName());
        assertEquals(written.getLastModified(), stored.getLastModified());
        assertEquals(written.getCrc32(), stored.getChecksum());
        assertTrue(stored.isExists() && stored.isValid());
    }

    /** Merging keeps the newer entry of a file; an upload outdates only the old entries of the files it uploaded again. */
    @Test
    void mergeKeepsNewerAndDiffOutdatesReplacedChains() {
        BackupFileEntry oldDb = entry("index.db", 5L, "j1"), oldLog = entry("log.db", 5L, "j1");
        // delta continues j1's chain with a delta from j2, while newDb is a fresh full copy in j2.
        // Both are stamped with time 9 against 5 for the old entries.
        BackupFileEntry newDb = entry("index.db", 9L, "j2"), delta = entry("index.db", 9L, "j1", "j2");

        HashMap map = folder(oldDb, oldLog);
        // The entry with the newer time (9) replaces the older index.db. Merging the older one
        // back afterwards does not displace it.
        IndexMetadata.merge(map, folder(newDb));
        assertSame(newDb, ((List<?>) map.get("")).get(0));
        IndexMetadata.merge(map, folder(oldDb));
        assertSame(newDb, ((List<?>) map.get("")).get(0));

        // diff(uploaded, existing) returns the existing entries outdated by the upload, which here
        // is only oldDb, because log.db was not uploaded again.
        HashMap outdated = IndexMetadata.diff(folder(newDb), folder(oldDb, oldLog));
        assertEquals(List.of(oldDb), outdated.get(""));
        // A delta that extends j1's chain outdates nothing and yields null, and a null existing
        // map yields null as well.
        assertNull(IndexMetadata.diff(folder(delta), folder(oldDb, oldLog)));
        assertNull(IndexMetadata.diff(folder(newDb), null));
    }

    private static BackupFileEntry entry(String name, long time, String... jobs) {
        FileEntry2 info = new FileEntry2(name, FileSystemObjectType.FILE);
        info.setLastModified(time);
        List<FileJobInfo> list = new ArrayList<>();
        for (String j : jobs) {
            // Every job record has size 10 and checksum 0 and takes the entry's time. Only the
            // first job is "F".
            list.add(new FileJobInfo(j, 1L, time, 10L, 0, list.isEmpty() ? "F" : "D"));
        }
        return new BackupFileEntry("", name, info, 1L, null, list);
    }

    private static HashMap folder(BackupFileEntry... entries) {
        HashMap map = new HashMap();
        // The list is mutable so that merge can replace entries in place.
        map.put("", new ArrayList<>(List.of(entries)));
        return map;
    }
}
