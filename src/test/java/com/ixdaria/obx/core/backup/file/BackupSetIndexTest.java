/*
 * These tests build index maps keyed by sub-index folder from IndexEntry values made by entry, so
 * only the folder, name and modified time vary between entries. They check the JSON written by
 * toJson and read back by the JSON constructor, including the defaults for missing fields. They
 * also check that both merge methods change the current map in place and return a second map of
 * entries grouped by folder.
 */
package com.ixdaria.obx.core.backup.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.backup.FileAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The backup set index: its JSON form and the merge of a staging index into the current one. */
class BackupSetIndexTest {

    /**
     * Size 41002 is a02a in hex, and the CRC, 0xB3B710D0, has its top bit set, so it is written as
     * eight unsigned hex digits.
     */
    private static IndexEntry entry(String folder, String name, long modified) {
        FileAttribute a = new FileAttribute();
        a.setDestinationFileName(name);
        a.setFileSize(41002);
        a.setLastModified(modified);
        a.setCrc32(0xB3B710D0);
        return new IndexEntry(folder, a, 1);
    }

    /**
     * Entries keep the order they are given within a folder, and the merge assertions compare
     * lists in that order.
     */
    private static HashMap<String, ArrayList<IndexEntry>> index(IndexEntry... entries) {
        HashMap<String, ArrayList<IndexEntry>> m = new HashMap<>();
        for (IndexEntry e : entries) {
            m.computeIfAbsent(e.getSubIndexFolder(), k -> new ArrayList<>()).add(e);
        }
        return m;
    }

    @Test
    void numbersAreWrittenAsHexAndAnEntryReadBackIsAValidFile() {
        // Numbers are written as lowercase hex without a 0x prefix, for example 0x157C48DCA6E
        // becomes "157c48dca6e".
        String json = new BackupSetIndex(index(entry("SubIndex1", "test.txt.002", 0x157C48DCA6EL))).toJson();
        JSONObject e = new JSONObject(json).getJSONArray("BackupSetIndexMetadata").getJSONObject(0);
        assertEquals("a02a", e.getString("FileSize"));
        assertEquals("157c48dca6e", e.getString("LastModified"));
        assertEquals("b3b710d0", e.getString("CRC32"));

        // Reading back yields a FILE entry with both of its valid flags set, as asserted below.
        IndexEntry back = new BackupSetIndex(json).groupBySubIndexFolder().get("SubIndex1").get(0);
        assertEquals(41002, back.getFileInfo().getFileSize());
        assertEquals(0xB3B710D0, back.getFileInfo().getCrc32());
        assertEquals(1, back.getDestinationId());
        assertSame(FileType.FILE, back.getFileInfo().getType());
        assertTrue(back.getFileInfo().isSourceValid() && back.getFileInfo().isDestinationValid());
    }

    @Test
    void missingFieldsReadAsUnsetAndAnIndexWithoutEntriesIsEmpty() {
        // An entry with no fields lands under folder "", with an empty name and -1 for size, CRC
        // and destination id.
        IndexEntry e = new BackupSetIndex("{\"BackupSetIndexMetadata\":[{}]}").groupBySubIndexFolder().get("").get(0);
        assertEquals("", e.getFileInfo().getDestinationFileName());
        assertEquals(-1, e.getFileInfo().getFileSize());
        assertEquals(-1, e.getFileInfo().getCrc32());
        assertEquals(-1, e.getDestinationId());
        // Without the BackupSetIndexMetadata array there are no folders at all.
        assertTrue(new BackupSetIndex("{}").groupBySubIndexFolder().isEmpty());
    }

    @Test
    void aNewerStagingEntryReplacesTheCurrentOneANewNameIsAddedAndOneNotNewerIsReturnedForDeletion() {
        IndexEntry curA = entry("F", "a", 100), curB = entry("F", "b", 100);
        IndexEntry newA = entry("F", "a", 200), sameB = entry("F", "b", 100), onlyStaging = entry("F", "c", 300);
        IndexEntry otherFolder = entry("G", "x", 1);
        HashMap<String, ArrayList<IndexEntry>> current = index(curA, curB);

        // a at 200 beats 100 and takes curA's place; b at 100 is not newer, so curB stays and
        // sameB is returned; c is new and is appended; G is created, and its returned list is
        // empty.
        HashMap<String, ArrayList<IndexEntry>> deleted = BackupSetIndex.mergeIndexes(current, index(newA, sameB, onlyStaging, otherFolder));

        assertEquals(List.of(newA, curB, onlyStaging), current.get("F"));
        assertEquals(List.of(otherFolder), current.get("G"));
        assertEquals(List.of(sameB), deleted.get("F"));
        assertTrue(deleted.get("G").isEmpty());
    }

    @Test
    void onlyAStrictlyOlderStagingEntryIsReturnedAsStale() {
        IndexEntry cur = entry("F", "a", 100), cur2 = entry("F", "b", 100);
        HashMap<String, ArrayList<IndexEntry>> current = index(cur, cur2);
        IndexEntry older = entry("F", "a", 50), same = entry("F", "b", 100);

        // a at 50 is strictly older and is returned; b at 100 is neither stale nor a replacement,
        // and the current map stays as it was.
        HashMap<String, ArrayList<IndexEntry>> stale = BackupSetIndex.mergeIndexesReturningStale(current, index(older, same));

        assertEquals(List.of(older), stale.get("F"));
        assertEquals(List.of(cur, cur2), current.get("F"));
        // A null staging index merges nothing and returns an empty map.
        assertTrue(BackupSetIndex.mergeIndexes(current, null).isEmpty());
    }
}
