package com.ixdaria.backup;

/**
 * Delta exception to indicate the number of bytes read differs from
 * the expected file size.
 */
public class DeltaSizeMismatchException extends DeltaException
{
    protected long fileSize;
    protected long readSize;
    
    /**
     * Uses the standard end-of-file reason text.
     */
    public DeltaSizeMismatchException(long fileSize, long readSize)
    {
        this(fileSize, readSize, 
            "End of file is detected, but the size actually read is different from the file size.");
    }
    
    /**
     * fileSize is the expected length, or -1 if unknown; readSize is the number of bytes read when
     * the mismatch was found.
     */
    public DeltaSizeMismatchException(long fileSize, long readSize, String reason)
    {
        super(reason);
        
        this.fileSize = fileSize;
        this.readSize = readSize;
    }
    
    public long getFileSize()
    {
        return this.fileSize;
    }
    
    public long getReadSize()
    {
        return this.readSize;
    }
}
