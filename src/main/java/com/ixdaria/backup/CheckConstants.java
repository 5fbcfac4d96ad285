package com.ixdaria.backup;

/**
 * Limits of the index's block storage.
 */
public interface CheckConstants
{
	/**
	 * Bytes a shared block holds before it is released for upload.
	 */
	int MAX_SHARED_BLOCK_SIZE = 4 * 1024 * 1024;

	/**
	 * Debug output of the index's checks ("-Dcom.ixdaria.backup.CheckConstants.debug=true").
	 */
	boolean DEBUG = Boolean.getBoolean("com.ixdaria.backup.CheckConstants.debug");
}
