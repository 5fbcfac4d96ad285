package com.ixdaria.backup;

import java.io.DataOutputStream;

/**
 * Holds the block size and the output stream used when building a delta.
 */
public class DeltaOptions implements DeltaConstants
{   
    // Fields ---------------------------------------------------
    
    // -1 means the default block size is used
    private int blockSize;
    private DataOutputStream outputStream;
    
    // Constructor ----------------------------------------------
    
    public DeltaOptions() {
        this(-1);
    }
    
    public DeltaOptions(int iBlockSize) {
        this(iBlockSize, null);
    }
    
    public DeltaOptions(int iBlockSize, DataOutputStream outputStream) {
        this.setBlockSize(iBlockSize);
        this.outputStream = outputStream;
    }
    
    /**
     * An unknown size falls back to -1, meaning the default, and throws nothing.
     */
    public final void setBlockSize(int iBlockSize) {
        try
        {
            if (iBlockSize == -1)
            {                
                this.blockSize = -1;
            }
            else
            {
                this.checkBlockSize(iBlockSize);
                this.blockSize = iBlockSize;
            }
        }
        catch (DeltaBlockSizeException blockEx)
        {
            this.blockSize = -1;
        }
    }
    
    /**
     * Replaces the -1 marker with DEFAULT_BLOCK_SIZE.
     */
    public final int getBlockSize() {
        if (this.blockSize == -1) {
            return DEFAULT_BLOCK_SIZE;
        } else {
            return this.blockSize;                
        }
    }
    
    public final DataOutputStream getOutputStream() {
        return this.outputStream;
    }

    /** Where the block checksums of the file are written (e.g. a checksum file opened later). */
    public final void setOutputStream(DataOutputStream outputStream) {
        this.outputStream = outputStream;
    }
    
    /**
     * Get the block size to use for a file of the given size
     * @param fileSize size of the file to be delta'ed       
     * @return block size
     */
    public final int getBlockSize(long fileSize) {    
        
        if (this.blockSize != -1) 
        {
            return this.blockSize;
        }
        
        if (EnvUtil.useLargeBlock) 
        {
            return 32768;
        }

        // +-------------+--------------+
        // | FileSize    | Block Size   |
        // +-------------+--------------+
        // | > 1TB       | 32KB         |   
        // | > 8GB and   | 16KB         |
        // | <= 1TB      |              |
        // | > 2GB and   | 8KB          |
        // | <= 8GB      |              |
        // | <= 2GB      | 4KB          |
        // +-------------+--------------+
                
        if (fileSize > 1099511627776L) // if file size > 1TB
        {
            return 32768; 
        }
        else if (fileSize > 8589934592L) // if file size > 8GB
        {
            return 16384; 
        }
        else if (fileSize > 2147483648L) // if file size > 2GB
        {                     
            return 8192;
        }
        else 
        {
            return 4096;
        }
    }
    
    /** 
     * Verifies that the given block size is one of BLOCK_SIZES.
     *
     * @param iBlockSize  Block size.
     */
    public final void checkBlockSize(int iBlockSize) throws DeltaBlockSizeException {
        for (int iIdx = 0; iIdx < BLOCK_SIZES.length; iIdx++) {
            if (BLOCK_SIZES[iIdx] == iBlockSize) {
                this.blockSize = iBlockSize;
                return;
            }
        }
        throw new DeltaBlockSizeException(iBlockSize);
    }
}
