package com.ixdaria.obx.core.backup.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.restore.FileIndex;

import org.junit.jupiter.api.Test;

/** The last uploaded index job per sub-index, as the destination's profile keeps it. */
class UploadedJobIndexTest {

    /** The saved value is read back per node, by its name or its encoded folder name; a deleted node and a value that is no JSON are told. */
    @Test
    void jobPerNodeByNameOrFolder() {
        UploadedJobIndex saved = new UploadedJobIndex();
        // A null node name is stored and read back like any other name.
        saved.putJob(null, "2026-12-01-10-00-00");
        saved.putJob("host-a", "2026-12-02-10-00-00");
        // "DELETED" marks a deleted node; isDeleted tells it apart from a job name.
        saved.putJob("host-b", "DELETED");

        UploadedJobIndex read = UploadedJobIndex.parse(saved.toJson());
        assertEquals("2026-12-01-10-00-00", read.getJob(null));
        assertEquals("2026-12-02-10-00-00", read.getJob("host-a"));
        // The encoded folder name of a node must match the pattern and lead to the same job as its
        // plain name.
        String folder = FileIndex.toSubIndexPath("host-a", true);
        assertTrue(IndexFileNames.ENCODED_NODE_PATTERN.matcher(folder).matches());
        assertEquals("2026-12-02-10-00-00", read.getJob(folder));
        assertTrue(UploadedJobIndex.isDeleted(read.getJob("host-b")));

        // a value that is not JSON gives no map (the index then scans the destination for its last job)
        assertNull(UploadedJobIndex.parse("2026-12-01-10-00-00"));
    }
}
