package com.ixdaria.restore;

/**
 * Restore file item information, passed to the filter of a files restore manager.
 * 
 *
 */
public class RestoreItemInfo extends FileRecordBase {
    private String parentPath;

    private long dataSize;

    RestoreItemInfo(String id, String n, byte extType, String parentPath,
            String checksum, long sz) {
        super(id, n, extType, checksum);
        this.parentPath = parentPath;
        dataSize = sz;
    }
}
