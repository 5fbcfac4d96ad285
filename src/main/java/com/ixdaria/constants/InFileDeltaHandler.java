package com.ixdaria.constants;

import java.io.InputStream;

/**
 * What an in-file delta run asks of the file and backup set it runs for.
 */
public interface InFileDeltaHandler
{
	/** The delta's header, or null when there is no previous version to apply it to. */
	DeltaHeader readDeltaHeader(DeltaInput in, InputStream deltaInput);

	/** Reads readLen bytes at metaReadOffset of the previous version's chunk. */
	void processUseSubChunks(int metaReadOffset, int readLen, BlockSet sourceReadSet);

	/** True when the previous version has blocks left to read. */
	boolean hasMoreBlocks(BlockSet sourceReadSet);

	/**
	 * apply itself calls none of these three.
	 */
	boolean isMacResourceBackup();

	boolean isZeroOutSwapFile(DeltaInput in);

	boolean isZeroOutUnallocatedClusters(DeltaInput in);
}
