package com.ixdaria.restore;

/**
 * Told of the stored data (chunks) an index deletes.
 */
public interface ChunkCallback
{
	/**
	 * Called for each chunk the index deletes, with the file it belonged to.
	 */
	void chunkDeleted(BackupFile file, int index);
}
