package com.ixdaria.restore;

/**
 * A file of a backup set, as the restore handles it.
 */
public class FileEntry extends BackupFile implements CacheCondition
{
	protected String fullPath;
	protected long totalSize;
	protected String extraInfo;
	protected long extraFlags;
	protected int dataFormat = FORMAT_FULL;

	/** How a version's data is stored: the whole file, a merged (rebuilt) file, or chunks. */
	public static final int FORMAT_FULL = 0;
	public static final int FORMAT_MERGED = 1;
	public static final int FORMAT_CHUNKED = 2;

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

	/**
	 * The path the restore's messages show for the entry.
	 */
	public String getDisplayPath() { return fullPath; }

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

	/**
	 * The type of the entry's record (a plain file when it has no type code).
	 */
	public FileType getFileType() { return FileType.fromCode(getType()); }

	public void setDataFormat(int dataFormat) { this.dataFormat = dataFormat; }

	public boolean isChunked() { return dataFormat == FORMAT_CHUNKED; }

	public boolean isFullFile() { return dataFormat == FORMAT_FULL; }

	public boolean isMergedFile() { return dataFormat == FORMAT_MERGED; }

	/**
	 * Whether the entry's data is read straight from the shared block files it sits in (and
	 * written straight to its output), rather than from its own stored versions.
	 */
	public boolean isDirectRestore() { return isShared(); }

	/**
	 * Whether a direct-restore entry is stored as chunks (a chunk record of its block), rather
	 * than as one piece of a shared block.
	 */
	public boolean hasCdcRecord() { return isShared() && isChunked(); }

	/**
	 * Whether the entry's data is restored block by block (the block tasks of a local restore):
	 * it is kept as chunks.
	 */
	public boolean hasBlocks() { return isChunked(); }

	/**
	 * The id under which a shared entry's blocks are restored once (the entry's own id; null for
	 * an entry that is not shared).
	 */
	public Long getSharedId() { return isShared() ? Long.valueOf(getFileId()) : null; }

	/**
	 * Whether the entry is a plain file (not a folder, link or other record).
	 */
	public boolean isFile() { return !isDirectory() && getFileType() == FileType.FILE; }
}
