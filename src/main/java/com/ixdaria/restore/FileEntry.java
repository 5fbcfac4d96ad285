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
	/**
	 * Stays FORMAT_FULL unless setDataFormat or copy() changes it; the copy constructor does not
	 * carry it.
	 */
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
		// Goes through the two-argument constructor, so the record's id, time, job and type are
		// not set here; copy() sets them afterwards.
		this(fe.fullPath, fe.totalSize);
	}

	/**
	 * The entry of an index record: its path, size, time and job.
	 */
	public FileEntry(BackupFile bf)
	{
		super(bf.getFileId(), bf.getFullPath(), bf.getSize(), bf.getLastModified());
		// The entry keeps its own path and size, which getFullPath and getSize return in place of
		// the record's.
		this.fullPath = bf.getFullPath();
		this.totalSize = bf.getSize();
		setJobId(bf.getJobId());
		setType(bf.getType());
		setBackupDate(bf.getBackupDate());
		setFlags(bf.getFlags());
		setLinkedKey(bf.getLinkedKey());
		setItemType(bf.getItemType());
	}

	/** A folder of a restore, as its cache table kept it. */
	public FileEntry(DirRecord dir)
	{
		// A folder's record gets size 0, and totalSize stays 0.
		super(dir.getFileId(), dir.getPath(), 0, dir.getLastModified());
		this.fullPath = dir.getPath();
		setJobId(dir.getJobId());
		setType(FileType.DIR.getCode());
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
		// i is -1 without a slash and 0 for a slash at the start, both giving "/": "a" and "/a"
		// give "/", "/a/b" gives "/a".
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

	/**
	 * For a value set from the constants exactly one of isChunked, isFullFile and isMergedFile
	 * holds.
	 */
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

	// ---- the entry in a restore set's tree (RestoreSet, AbstractRestoreSet)

	protected String name;
	protected String owner;
	protected String container;
	protected String originalPath;
	protected String previousPath;
	protected String changeFlags;
	protected boolean excluded;
	protected byte status;
	protected FileEntry next;

	/** The entry's name in the restore tree: the record's file name until the tree renames it. */
	public String getName() { return name != null ? name : super.getName(); }

	public void setName(String name) { this.name = name; }

	/** The path of the record in the index. */
	public String getEntryPath() { return fullPath; }

	/** The kind of Microsoft 365 item the entry stands for (its record's item type). */
	public String getEntryType() { return getItemType(); }

	/** The separator between a base path and the entry's name: the index's paths use "/". */
	public String getSuffix(String setType) { return "/"; }

	/** The version the entry stands for: its record's backup date, else its job. */
	public String getVersion()
	{
		String date = getBackupDate();
		// An empty backup date counts as missing, as null does, and the job id is used.
		return date != null && !"".equals(date) ? date : getJobId();
	}

	/** A selection of every version of its path. */
	public boolean isAllVersions() { return "ALL".equals(getVersion()); }

	/** The next selection entry of the same path (another version). */
	public FileEntry getNext() { return next; }

	public void setNext(FileEntry next) { this.next = next; }

	/** The tree context a child entry inherits from its parent: its owner and container. */
	public void copyFrom(FileEntry parent)
	{
		// A null parent leaves the owner and container as they are.
		if (parent != null)
		{
			owner = parent.owner;
			container = parent.container;
		}
	}

	public FileEntry copy()
	{
		// The copy constructor gives only the path and size; the rest is set field by field below.
		// extraInfo and extraFlags stay unset.
		FileEntry fe = new FileEntry(this);
		fe.setFileId(getFileId());
		fe.setLastModified(getLastModified());
		fe.setJobId(getJobId());
		fe.setType(getType());
		fe.setBackupDate(getBackupDate());
		fe.setFlags(getFlags());
		fe.setLinkedKey(getLinkedKey());
		fe.setItemType(getItemType());
		fe.name = name;
		fe.owner = owner;
		fe.container = container;
		fe.originalPath = originalPath;
		fe.previousPath = previousPath;
		fe.changeFlags = changeFlags;
		fe.excluded = excluded;
		fe.status = status;
		fe.dataFormat = dataFormat;
		// The version chain is copied entry by entry, one recursion level per entry, so changing
		// the copy's chain leaves the original's alone.
		fe.next = next == null ? null : next.copy();
		return fe;
	}

	public String getOwner() { return owner; }

	/** The folder a deleted entry was found in. */
	public String getContainer() { return container; }

	public void setOriginalPath(String originalPath) { this.originalPath = originalPath; }

	public String getPreviousPath() { return previousPath; }

	public void setPreviousPath(String previousPath) { this.previousPath = previousPath; }

	public void setStatus(byte status) { this.status = status; }

	public void setExcluded(boolean excluded) { this.excluded = excluded; }

	/**
	 * The change a record of a change-tracking set stands for, by its record type: copy and delete
	 * (CD), copy (C), delete (D), insert (I) or full (F).
	 */
	public boolean hasChangeFlags() { return isCopyAndDelete() || isCopy() || isDelete() || isInsert() || isFull(); }

	/**
	 * These tests read only the record's type code (getType), not the changeFlags string.
	 */
	public boolean isCopyAndDelete() { return FileType.CHECKSUM_DELTA.matches(getType()); }

	public boolean isCopy() { return FileType.CHECKSUM.matches(getType()); }

	public boolean isDelete() { return FileType.DELTA_DIFF.matches(getType()); }

	public boolean isInsert() { return FileType.DELTA_INC.matches(getType()); }

	public boolean isFull() { return FileType.FILE.matches(getType()); }

	/** The change flags the restore tree shows for the entry (CD, C, D, I, F). */
	public void setFlags(String changeFlags) { this.changeFlags = changeFlags; }

	/** Where a link's restore goes: the path of the record it links to. */
	public String getAlternateLocation() { return getRefPath(); }

	public boolean isSymbolicLink() { return isSymlink(); }

	/** The index records links of one kind (FileType.LINK): none is a junction, mount point or shortcut. */
	public boolean isJunction() { return false; }

	public boolean isMountPoint() { return false; }

	public boolean isShortcut() { return false; }
}
