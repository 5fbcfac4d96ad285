/*
 * Unbuffered cache file handle over a RandomAccessFile opened read-write at construction. Each
 * read or write seeks and transfers inside one synchronized block, so the seek and the transfer
 * stay paired across threads. close marks the handle destroyed, closes the file and deletes it;
 * after that, reads and writes throw CacheIoException.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessCacheFileHandle extends CacheFileHandleBase
{
    private File file;
    private RandomAccessFile raf;
    
    protected RandomAccessCacheFileHandle(File file) throws FileNotFoundException
    {
        this.file = file;
        raf = new RandomAccessFile(file, "rw");
    }

    /**
     * Checked and set outside the lock, so a repeated close returns at once.
     */
    private boolean destroyed = false;

    @Override
    public void close() throws IOException
    {
        if(destroyed)
        {
            return;
        }
        else
        {
            destroyed = true;
        }
        synchronized(this)
        {
            raf.close();
            FileUtil.delete(file);
        }
    }
    
    @Override
    public int read(long offset, byte data[], int dest, int length) throws IOException
    {
        if(destroyed)
        {
            throw new CacheIoException("Cache file already destroy");
        }
        synchronized(this)
        {
            raf.seek(offset);
            // May return fewer bytes than asked, or -1 at end of file. FileHandleCache.read keeps
            // looping until the request is filled or a read returns zero or less.
            return raf.read(data, dest, length);
        }
    }
    
    @Override
    public void write(long offset, byte data[], int length) throws IOException
    {
        if(destroyed)
        {
            throw new CacheIoException("Cache file already destroy");
        }
        synchronized(this)
        {
            raf.seek(offset);
            // Always writes from index 0 of data.
            raf.write(data, 0, length);
        }
    }
}
