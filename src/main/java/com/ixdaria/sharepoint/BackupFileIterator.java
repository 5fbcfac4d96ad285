package com.ixdaria.sharepoint;

/**
 * The records of a listing of the backup, read one by one; closed when done.
 */
public interface BackupFileIterator
{
    /**
     * Checked before each nextRecord.
     */
    boolean hasNext();

    RestoreFileRecord nextRecord();

    void close();
}
