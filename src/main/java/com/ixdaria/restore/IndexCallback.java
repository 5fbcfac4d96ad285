package com.ixdaria.restore;

/**
 * Told of the records an index writes.
 */
public interface IndexCallback
{
	/**
	 * Called for each record as the index writes it.
	 */
	void recordWritten(BackupFile file);
}
