package com.ixdaria.constants;

import java.io.IOException;

/**
 * The blocks of a file version: read from (the previous version a delta is applied to) and
 * written to (the units of the new version). A read carries its result or error on its request.
 */
public interface BlockSet
{
	/** Takes in a unit of the new version and attaches its {@link DeltaUnit}. */
	void insert(DeltaUnitRecord record) throws IOException;

	/** Reads the next block of the request's file into its buffer. */
	void readBlock(BlockDataRequest request);

	/** Reads a range of a chunk's data into the request. */
	void readSubChunks(SubChunkRequest request);

	/** Tells whether the request's file has blocks left to read. */
	void checkMoreBlocks(MoreBlocksRequest request);
}
