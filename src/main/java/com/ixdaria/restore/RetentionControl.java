package com.ixdaria.restore;

/**
 * Keeps deleted files of a storage in its recycle area for the retention period.
 */
public interface RetentionControl
{
	/**
	 * Every method may throw any exception, so callers handle each storage's own failures.
	 */
	boolean recycle(String parent, String name, FileEntry2 entry) throws Exception;

	boolean isRecycled(String parent, String name, FileEntry2 entry) throws Exception;

	PurgeResult purgeExpired(boolean testMode) throws Exception;
}
