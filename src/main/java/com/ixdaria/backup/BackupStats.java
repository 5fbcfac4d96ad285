package com.ixdaria.backup;

/**
 * Counters and sizes of the entries of a backup: added files, kept files, dated entries, deltas,
 * links, index files and versions.
 */
public class BackupStats
{
	/**
	 * Public fields without locking, all starting at zero. Updates from several threads need the
	 * caller's own lock.
	 */
	public long totalCount = 0;
	public long totalSize = 0;
	public long fileCount = 0;
	public long fileSize = 0;
	public long compressedSize = 0;
	public long folderCount = 0;
	public long keptCount = 0;
	public long keptSize = 0;
	public long keptCompressedSize = 0;
	public long datedCount = 0;
	public long datedSize = 0;
	public long deltaCount = 0;
	public long deltaSize = 0;
	public long linkCount = 0;
	public long linkSize = 0;
	public long indexCount = 0;
	public long indexSize = 0;
	public long versionCount = 0;
}
