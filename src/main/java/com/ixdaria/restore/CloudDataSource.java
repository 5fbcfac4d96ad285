package com.ixdaria.restore;

/**
 * A source of the chunks stored together in the destination's data (a bak file of a v3 set), read
 * through the decrypting stream of StreamDataSource.
 */
public abstract class CloudDataSource extends StreamDataSource
{
	/**
	 * Adds nothing of its own: the connection, key handler and log all go to StreamDataSource.
	 */
	protected CloudDataSource(BackupSetInfo connection, KeyRequestHandler keyRequest, CacheLogger log)
	{
		super(connection, keyRequest, log);
	}
}
