package com.ixdaria.restore;

import com.ixdaria.afc.util.BitUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 *  FileHandleCache.<br><br>
 *  
 *  A base class that maintains a number CacheFileHandle objects and
 *  forward the caching operations. <br><br>
 *  
 *  We can read(..) data from a handle.<br>
 *  
 *  We can write(data) to handle.<br>
 *      
 *  This abstract class serves as a skeleton to implement a FileHandleCache.<br>
 *  it provides some logic and leave unfinished business to its subclasses.<br>
 *  
 *  So it offers operation read(..), write(..), closeAll().<br>
 *  incomplete operations is openHandle(int, int)<br>
 */
public abstract class FileHandleCache {

    /**
     * read-write lock
     */
    private final ReentrantReadWriteLock rwLock;

    /**
     * read locker
     */
    private final Lock readLock ;

    /**
     * write locker
     */
    private final Lock writeLock;

    /**
     * k.v == fileGroupId and CacheHandle
     */
    protected final Map handles;

	/**
	 * The lock is not fair. The handles map is keyed by group.
	 */
	protected FileHandleCache() 
	{ 
		rwLock = new ReentrantReadWriteLock(); // without fair
		readLock = rwLock.readLock();
		writeLock = rwLock.writeLock();
		handles = new TreeMap(); 
	}

	/**
	 *  close the Handle handled by this class
	 */
	public void closeAll()
	{ 
		// The write lock keeps read and write from looking up handles while they are closed and
		// removed.
		writeLock.lock();

		try
		{
			for(Iterator it = handles.values().iterator(); it.hasNext(); ) 
			{
				CacheFileHandle handleObj = (CacheFileHandle) it.next();
				try 
				{
					// A failure on one handle is printed and the loop goes on, so every handle
					// gets a close call.
					handleObj.close();
				}
				catch(Throwable t)
				{
					t.printStackTrace();
				}
			}
			// empty
			handles.clear();
		}
		finally
		{
			writeLock.unlock();
		}
	}
	
	
    /**
     * read data from the CacheFileHandle denoted by "group"
     * 
     * @return number of bytes read
     * @throws RestoreException if no handle exists for the group
     * @throws IOException 
     */
    public int read(int group, long offset, byte data[], int offset1, int l) throws RestoreException, IOException
    {
        // readLock
        readLock.lock();
        // Only the map lookup runs under the read lock; the read itself is done on the handle
        // after unlocking.
        CacheFileHandle cacheFileHandle = null;

        try
        {
            // get it
            cacheFileHandle = (CacheFileHandle)this.handles.get(group);
        }
        finally
        {
            // unlock
            readLock.unlock();
        }

        // null 
        if(null == cacheFileHandle) throw new RestoreException("Failed to get the handle");

        // a single CacheFileHandle.read(..) may return fewer bytes than requested,
        // so keep reading until done or nothing more is returned
        int readBytes = 0;
        // The loop stops at the first read that returns 0 or less, so the result can be below l at
        // end of file.
        for(;readBytes < l;)
        {
            // read
            long offset2 = offset + readBytes;    // offset within cache item
            int offset3 = offset1 + readBytes;    // offset within buffer of caller
            int wantedReadNumber = l - readBytes; // more byte 

            // read from cache
            int ret = cacheFileHandle.read(offset2, data, offset3, wantedReadNumber);

            // Returning the partial count lets the caller decide what to do with a short read.
            if (ret <= 0)
                break;

            else 
                readBytes += ret;
            
        }

        // after read, it returns how many number of bytes has been read
        return readBytes;
    }
    
    
    /**
     * write data to a CacheFileHandle denoted by int group
     */
    public void write(int group, long offset, byte data[]) throws IOException
    {
        CacheFileHandle cacheFileHandle = null;

        // Looking up and creating the handle share one write lock, so only one handle is opened
        // per group.
        writeLock.lock();
        try
        {
            // retrieve
            cacheFileHandle = (CacheFileHandle)handles.get(group);

            // null CacheFileHandle 
            if(null == cacheFileHandle)
            {
                // not exists? create
                cacheFileHandle = openHandle(group, toGroupKey(group));
                // add it to internal map
                handles.put(group, cacheFileHandle);
            }
        }
        finally
        {
            // unlock
            writeLock.unlock();
        }

        // out of
        cacheFileHandle.write(offset, data, toGroupKey(group));
    }
    
    /**
     * Sub-class to implement this method
     * 
     * to open a handle to a file, if you want to use the FileHandleCache,
     * you MUST override this method
     * 
     * @return CacheFileHandle: an implementation as to how to open files, read data from files, write data to files
     * @throws FileNotFoundException
     */
    protected abstract CacheFileHandle openHandle(int group, int size)throws FileNotFoundException;
    
    /**
     * Rounds a size up to a bucket. Sizes of 65536 and under become 65536. Above that the result
     * is 3/4 of the next power of two or the power itself. For example, 70000 gives 98304 and
     * 120000 gives 131072. Anything 0 or less, or over 32 MiB, throws.
     */
    public static int roundGroupSize(int size) throws RestoreException {
        if(size <= 0 || size > 0x2000000)
        {
            throw new RestoreException("Invalid cache group size: " + size);
        }
        if(size <= 0x10000)
        {
            return 0x10000;
        }
        // Assumes BitUtil.log2 with true rounds up, so high is at least size.
        int high = 1 << BitUtil.log2(size, true);
        int mid;
        if(size <= (mid = high - (high >> 2)))
        {
            return mid;
        }
        return high;
    }

    /**
     * Returns group unchanged.
     */
    public static int toGroupKey(int group)
    {
        return group;
    }
}
