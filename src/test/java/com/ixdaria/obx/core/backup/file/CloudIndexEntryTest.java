package com.ixdaria.obx.core.backup.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.backup.FileAttribute;
import com.ixdaria.restore.FileEntry2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The records of the remote index's metadata: the file engine's version-1 entry and the versioned entry with its jobs. */
class CloudIndexEntryTest {

    /** An entry the file engine writes (012 IndexEntry) reads as a version-1 entry of the remote index. */
    @Test
    void fileEngineEntryIsVersionOne() {
        FileAttribute attr = new FileAttribute();
        attr.setDestinationFileName("index.db");
        attr.setFileSize(41002L);
        attr.setLastModified(0x157C48DCA6EL);
        attr.setCrc32(0xB3B710D0);
        JSONObject json = new IndexEntry("SubIndex19EED902", attr, 3L).toJson();

        BackupFileEntry entry = new BackupFileEntry(1, json);
        FileEntry2 dest = entry.getDestFile();
        assertEquals("index.db", dest.getName());
        assertEquals(41002L, dest.getSize());
        assertEquals(0x157C48DCA6EL, dest.getLastModified());
        assertEquals(0xB3B710D0, dest.getChecksum());
        assertTrue(dest.isExists() && dest.isValid());
        assertEquals("SubIndex19EED902", entry.getSubIndexFolder());
        assertEquals(3L, entry.getDestinationId());
    }

    /** Later versions take the stored file from the last job: its delta name, or the file's own name for a full copy. */
    @Test
    void storedFileComesFromLastJob() {
        JSONObject jo = entry("D", 4, new FileJobInfo("2026-12-01-10-00-00", 1L, 5L, 100L, 7, "F"),
                new FileJobInfo("2026-12-02-10-00-00", 1L, 9L, 20L, 0x1234, "D"));
        BackupFileEntry delta = new BackupFileEntry(4, jo);
        assertEquals("index.db.2026-12-02-10-00-00", delta.getDestFile().getName());
        assertEquals(20L, delta.getDestFile().getSize());
        assertEquals(0x1234, delta.getDestFile().getChecksum());
        assertEquals("index.db.2026-12-02-10-00-00.chk", delta.getChecksumFile().getName());
        assertEquals("2026-12-02-10-00-00", delta.getResolvedName());

        BackupFileEntry full = new BackupFileEntry(4, entry("F", 4, new FileJobInfo("2026-12-01-10-00-00", 1L, 5L, 100L, 7, "F")));
        assertEquals("index.db", full.getDestFile().getName());

        // version 3 and older keep no CRC; an entry without jobs cannot name its stored file
        assertEquals(-1, new BackupFileEntry(3, jo).getDestFile().getChecksum());
        assertThrows(IndexOutOfBoundsException.class, () -> new BackupFileEntry(4, entry("D", 4)));
    }

    private static JSONObject entry(String type, int version, FileJobInfo... jobs) {
        JSONArray ja = new JSONArray();
        for (FileJobInfo j : jobs) {
            ja.put(j.toJson());
        }
        JSONObject jo = new JSONObject();
        jo.put("FileName", "index.db");
        jo.put("SubIndexFolder", "");
        jo.put("Type", type);
        jo.put("JobInfo", ja);
        jo.put("DownloadIndexIfDifferent", false);
        return jo;
    }
}
