package com.ixdaria.restore;

/**
 * Opens the source a V2 file's chunks are read from (one stored file per backed-up file).
 */
public interface DirectStreamProvider
{
	/**
	 * Opens one file's stored data with the set's chunk store and key handler.
	 */
	FileDataSource openStream(BackupSetInfo chunkStore, KeyRequestHandler crypto, FileEntry file);
}
