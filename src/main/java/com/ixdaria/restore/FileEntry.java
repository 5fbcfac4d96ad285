package com.ixdaria.restore;

/**
 * A file of a backup set, as the restore handles it.
 */
public class FileEntry extends BackupFile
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

	/**
	 * The entry of an index record: its path, size, time and job.
	 */
	public FileEntry(BackupFile bf)
	{
		super(bf.getFileId(), bf.getFullPath(), bf.getSize(), bf.getLastModified());
		this.fullPath = bf.getFullPath();
		this.totalSize = bf.getSize();
		setJobId(bf.getJobId());
	}

	public String getFullPath() { return fullPath; }

	public long getSize() { return totalSize; }

	public String getPath() { return fullPath; }

	public String getFileName() { return getName(); }

	public long getModifiedTime() { return getLastModified(); }

	/**
	 * The full path of the entry's folder ("/" for an entry at the top).
	 */
	public String getParentPath()
	{
		int i = fullPath.lastIndexOf('/');
		return i <= 0 ? "/" : fullPath.substring(0, i);
	}

	/**
	 * What tells two versions of a file apart: its path, size and last-modified time.
	 */
	public String getSignature() { return fullPath + "|" + totalSize + "|" + getLastModified(); }

	public long getTotalSize() { return totalSize; }

	public String getExtraInfo() { return extraInfo; }

	public long getExtraFlags() { return extraFlags; }
}
