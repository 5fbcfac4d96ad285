package com.ixdaria.restore;

import com.ixdaria.afc.io.BufferedRandomAccessFile;
import com.ixdaria.afc.util.FileUtil;

import java.io.File;

/**
 *  File handle class for caching data.<br><br>
 *  
 *  It is buffered.<br>
 *  and can read, write, close<br><br>
 *  
 *  It override close(), read(..), write(..), 
 */
public class BufferedCacheFileHandle extends CacheFileHandleBase {

    /**
     *  A buffered random access file backing this handle.
     */
    private BufferedRandomAccessFile buffer;

    /**
     *  Constructor of this class.
     *  
     *  @param file file
     *  @param bufferSize buffer size setting
     *  @param blockSize block size setting
     */
    protected BufferedCacheFileHandle(File file, int bufferSize, int blockSize) {
        // Mode "rw". It passes -1 as the buffer block count and 0 as the user pool count.
        this.buffer = new CacheFileBuffer(this, file, "rw", bufferSize, -1, blockSize, 0);
    }

    private boolean destroyed = false;

    /**
     * close this buffer
     */
    @Override
    public void close() {

        // The flag is checked and set outside the lock, so two threads that close at the same time
        // can both pass this check.
        if (destroyed) return;
        else destroyed = true;

        // Closing also deletes the file, so cached data does not outlive the handle.
        synchronized(this) {
            // close the buffer
            buffer.closeFile();
            // delete the underlying file
            FileUtil.delete(buffer.getFile());
        }
    }


    /**
     * overrides read(..) method of parent class, reads an array of data from a particular position.
     * 
     * @param offset offset of data, to be read from
     * @param data array of data, to receive
     * @param startIndex offset within buffer data array
     * @param length length to read
     */
    @Override
    public int read(long offset, byte[] data, int startIndex, int length) throws CacheIoException {
        // Any use after close throws CacheIoException.
        if (destroyed)
            throw new CacheIoException("Cache file already destroy");

        // Seek and read share the handle's lock, so threads cannot move each other's file pointer
        // between the two steps.
        synchronized(this) {
            // Sets the file-pointer offset, measured from the beginning of this file, at which the next read or write occurs.
            buffer.seek(offset);
            // For specified startIndex and length
            // read data into the data array we received
            return buffer.read(data, startIndex, length);
        }
    }

    /**
     * write a data array to a particular position.<br>
     * 
     * override write(..) method of its parent class<br><br>
     * 
     * May throw CacheIoException
     * 
     * @param offset file position offset
     * @param data   array of data, to write into backend
     * @param length number of bytes to write
     */
    @Override
    public void write(long offset, byte data[], int length) throws CacheIoException {

        if (destroyed)
            throw new CacheIoException("Cache file already destroy");

        // Seek and write are done together under the lock for the same reason.
        synchronized(this) {
            // seek the buffer
            buffer.seek(offset);
            // in range
            buffer.write(data, 0, length);
        }
    }
}
