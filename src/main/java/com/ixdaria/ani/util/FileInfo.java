package com.ixdaria.ani.util;

/**
 * What the file system reports of a file: its path and size.
 */
public class FileInfo
{
	private final String path;
	private final long size;
	/**
	 * -1 means not known; getLastModified then reads the time from the file system.
	 */
	private long lastModified = -1;

	public FileInfo(String path, long size)
	{
		this.path = path;
		this.size = size;
	}

	/** A file as its source reports it: its time too (checksum -1 and attributes 0 when not known). */
	public FileInfo(String path, long size, long lastModified, int checksum, int attributes)
	{
		this(path, size);
		this.lastModified = lastModified;
	}

	public String getPath()
	{
		return path;
	}

	public long getSize()
	{
		return size;
	}

	public long getLastModified()
	{
		// A stored time of 0 or more is used; otherwise the disk is asked, and that gives 0 when
		// the file is gone.
		return lastModified >= 0 ? lastModified : new java.io.File(path).lastModified();
	}

	/** The size of the file's data (without the extended attributes or forks stored beside it). */
	public long getActualFileSize()
	{
		return size;
	}

	/** The file's permission as the file system gives it. */
	public String getFilePermission()
	{
		// Read from disk on each call, not at the time of listing.
		return new NativeFile(path).getFilePermission();
	}
}
