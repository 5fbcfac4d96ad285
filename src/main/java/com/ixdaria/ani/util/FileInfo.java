package com.ixdaria.ani.util;

/**
 * What the file system reports of a file: its path and size.
 */
public class FileInfo
{
	private final String path;
	private final long size;

	public FileInfo(String path, long size)
	{
		this.path = path;
		this.size = size;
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
		return new java.io.File(path).lastModified();
	}
}
