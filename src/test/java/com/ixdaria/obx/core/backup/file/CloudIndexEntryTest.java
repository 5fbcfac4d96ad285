package com.ixdaria.obx.core.backup.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The records of the remote index's metadata: the versioned entry with its jobs (the version-1 entry: IndexMetadataTest). */
class CloudIndexEntryTest {

    /** Later versions take the stored file from the last job: its delta name, or the file's own name for a full copy. */
    @Test
    void storedFileComesFromLastJob() {
        // There are two jobs: a full copy ("F"), then a delta ("D") of 20 bytes with CRC 0x1234.
        // Entry type "D" names the last job's delta.
        JSONObject jo = entry("D", 4, new FileJobInfo("2026-12-01-10-00-00", 1L, 5L, 100L, 7, "F"),
                new FileJobInfo("2026-12-02-10-00-00", 1L, 9L, 20L, 0x1234, "D"));
        BackupFileEntry delta = new BackupFileEntry(4, jo);
        // A delta's name is the file name, a dot, then the job name. Its checksum file adds
        // ".chk".
        assertEquals("index.db.2026-12-02-10-00-00", delta.getDestFile().getName());
        assertEquals(20L, delta.getDestFile().getSize());
        assertEquals(0x1234, delta.getDestFile().getChecksum());
        assertEquals("index.db.2026-12-02-10-00-00.chk", delta.getChecksumFile().getName());
        assertEquals("2026-12-02-10-00-00", delta.getResolvedName());

        // A full copy keeps the file's own name.
        BackupFileEntry full = new BackupFileEntry(4, entry("F", 4, new FileJobInfo("2026-12-01-10-00-00", 1L, 5L, 100L, 7, "F")));
        assertEquals("index.db", full.getDestFile().getName());

        // version 3 and older keep no CRC; an entry without jobs cannot name its stored file
        assertEquals(-1, new BackupFileEntry(3, jo).getDestFile().getChecksum());
        // With no jobs, reading the last job indexes an empty list.
        assertThrows(IndexOutOfBoundsException.class, () -> new BackupFileEntry(4, entry("D", 4)));
    }

    /**
     * Builds the JSON of one index.db entry in the top folder "", with the jobs in the order
     * given.
     */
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
