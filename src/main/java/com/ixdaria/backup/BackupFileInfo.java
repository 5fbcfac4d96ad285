package com.ixdaria.backup;

/**
 * A file's details as its source gives them: its path, size, time and whether it is a folder.
 */
public class BackupFileInfo
{
	private final String path;
	private final long size;
	private final long lastModified;
	private final boolean directory;

	/**
	 * The values are kept as given. Nothing checks the path for null or the size and time for
	 * negative values.
	 */
	public BackupFileInfo(String path, long size, long lastModified, boolean directory)
	{
		this.path = path;
		this.size = size;
		this.lastModified = lastModified;
		this.directory = directory;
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
		return lastModified;
	}

	public boolean isDirectory()
	{
		return directory;
	}
}
