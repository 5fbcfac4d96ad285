package com.ixdaria.ani.util;

/**
 * A file's path, size and last modified time, as the file system reports them.
 */
public class NativeFileInfo extends NativeFile
{
	public NativeFileInfo(String path)
	{
		super(path);
	}

	public long getSize()
	{
		return length();
	}

	public long getLastModified()
	{
		return lastModified();
	}

	/** The size of the file's data (without the extended attributes or forks stored beside it). */
	public long getActualFileSize()
	{
		// The same as getSize here; nothing stored beside the data is counted.
		return length();
	}

	public boolean isDir()
	{
		return isDirectory();
	}
}
