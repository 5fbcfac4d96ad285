package com.ixdaria.restore;

/**
 * The index of a destination's files as the recycle bin uses it: the records of the entries
 * deleted and kept for their retention period, per destination.
 */
public interface CloudFileSystem
{
	boolean isRecycleBinEnabled();

	/**
	 * Records the entry; false when it is recorded already.
	 */
	boolean addToRecycleBin(RecycleBinRecord record);

	/**
	 * The record of the entry, or null.
	 */
	RecycleBinRecord findInRecycleBin(long destinationId, String parentPath, String name, int objectType) throws DatabaseException;

	/**
	 * The records of the entries deleted by jobs up to the given time.
	 */
	RecycleBinRecordIterator listRecycleBinRecords(long destinationId, long upToTime) throws DatabaseException;

	/**
	 * Takes the same four values as findInRecycleBin looks up by.
	 */
	void removeFromRecycleBin(long destinationId, String parentPath, String name, int objectType) throws DatabaseException;

	/**
	 * The largest chunk a stored file is read in (the 4 MiB pieces of BackupSetInfo).
	 */
	int maxChunkSize = 4 * 1024 * 1024;
}
