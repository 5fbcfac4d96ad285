package com.ixdaria.restore;

/**
 * A restore entry as the chunk cache sees it: the file whose chunks a cache handler is asked to
 * keep (see CacheManager.acceptsChunk).
 */
public interface CacheCondition
{
	/**
	 * The path of the entry the cache is asked about.
	 */
	String getPath();

	/**
	 * The job whose backup holds the entry's data.
	 */
	String getBackupJob();

	/**
	 * The bytes the restored entry is to have.
	 */
	long getTotalSize();
}
