package com.ixdaria.restore;

/**
 * Opens the source a v3 chunk group (bak file) is read from.
 */
public interface GroupStreamProvider
{
	/**
	 * The returned stream keeps the bak file open until its release is called.
	 */
	GroupStream openStream(BackupSetInfo chunkStore, KeyRequestHandler crypto, ChunkInfo group);
}
