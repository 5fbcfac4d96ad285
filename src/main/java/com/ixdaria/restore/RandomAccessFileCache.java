package com.ixdaria.restore;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Cache of RandomAccessFile handles, all opened read-only or all read-write.
 */
public class RandomAccessFileCache extends ResourceCache
{
 	private boolean readOnly;

	/**
	 * @param maxSize Maximum number of files to cache.
	 */
	public RandomAccessFileCache(int maxSize, boolean readOnly)
	{
		super(maxSize);
		this.readOnly = readOnly;
	}
	
	/**
	 * Acquires a file from the cache.
	 * Calling this method increases the reference count of the returned
	 * object. It is the caller's responsibility to call
	 * <code>{@link #release(com.ixdaria.restore.CachedResource)}</code>
	 * when it is finished with the file.
	 */
	public CachedRandomAccessFile acquireFile(String name, long fileID)
	throws IOException
	{
		return (CachedRandomAccessFile)acquire(name, fileID, (CacheOptions)null);
	}

	/**
	 * The id and options are ignored; the file is opened from the name alone.
	 */
	protected CachedRandomAccessFile openFile(String name, long fileId, CacheOptions oop)
	throws FileNotFoundException
	{
		return new CachedRandomAccessFile(name, readOnly);
	}
	
	protected CachedResource createResource(String key, long id, CacheOptions options) throws FileNotFoundException
	{
		return openFile(key, id, options);
	}
}
