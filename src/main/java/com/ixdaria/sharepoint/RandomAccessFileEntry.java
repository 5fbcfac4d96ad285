/*
 * Cached read-write RandomAccessFile. Each positioned read or write holds a per-entry lock, so the
 * seek and the transfer happen together when threads share the handle.
 */
package com.ixdaria.sharepoint;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileEntry extends CacheEntry
{
    private final Object lock = new Object();
    private RandomAccessFile file;

    RandomAccessFileEntry(String fileName)
        throws FileNotFoundException
    {
        super();
        // Mode "rw" creates the file if it is missing and throws FileNotFoundException if it
        // cannot be opened.
        this.file = new RandomAccessFile(fileName, "rw");
    }

    @Override
    protected void close() throws IOException
    {
        synchronized (lock)
        {
            file.close();
        }
    }

    public int readAt(byte[] b, int offset, int length, long position) throws IOException
    {
        synchronized (lock)
        {
            file.seek(position);
            // Returns the number of bytes read, which may be fewer than length, or -1 at end of
            // file.
            return file.read(b, offset, length);
        }
    }

    public void writeAt(byte[] b, int offset, int length, long position) throws IOException
    {
        synchronized (lock)
        {
            file.seek(position);
            file.write(b, offset, length);
        }
    }
}
