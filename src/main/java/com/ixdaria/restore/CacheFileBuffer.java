/*
 * Buffered random access file that remembers the BufferedCacheFileHandle owning it and always
 * reports mode 1 to its base class.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.BufferedRandomAccessFile;

import java.io.File;

class CacheFileBuffer extends BufferedRandomAccessFile
{
    /**
     * Set once in the constructor and never changed.
     */
    final BufferedCacheFileHandle owner;

    CacheFileBuffer(BufferedCacheFileHandle owner, File file, String mode, int bufferBlockSize, int bufferBlockCount, int blockSize, int userPoolCount)
    {
        super(file, mode, bufferBlockSize, bufferBlockCount, blockSize, userPoolCount);
        this.owner = owner;
    }
    
    @Override
    protected int getMode()
    {
        return 1;
    }
}
