package com.ixdaria.restore;

/**
 * A file of a backup set, as the restore handles it.
 */
public class FileEntry
{
	protected String fullPath;
	protected long totalSize;
	protected String extraInfo;
	protected long extraFlags;

	public FileEntry(String fullPath, long totalSize)
	{
		this.fullPath = fullPath;
		this.totalSize = totalSize;
	}

	/**
	 * Copies the path and size; the extra info and flags are not carried (RestoreSourceContext
	 * copies them itself).
	 */
	public FileEntry(FileEntry fe)
	{
		this(fe.fullPath, fe.totalSize);
	}

	public String getFullPath() { return fullPath; }

	public long getTotalSize() { return totalSize; }

	public String getExtraInfo() { return extraInfo; }

	public long getExtraFlags() { return extraFlags; }
}
