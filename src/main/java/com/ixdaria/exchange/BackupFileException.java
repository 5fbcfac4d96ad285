package com.ixdaria.exchange;

/**
 * A backup file record (or a cached folder node) could not be written or read.
 */
public class BackupFileException extends Exception
{
    /**
     * Checked: callers of CacheFolderNode.commit must catch or declare it.
     */
    public BackupFileException(String sMsg)
    {
        super(sMsg);
    }

    public BackupFileException(String sMsg, Throwable t)
    {
        super(sMsg, t);
    }
}
