package com.ixdaria.cloud;

/**
 * The room a serialized block needs: its data size and the block units to hold it.
 */
class BlockSpan
{
	/**
	 * At least 1 when made by Block.serialize.
	 */
	int unitCount;
	long dataSize;

	BlockSpan(int unitCount, long dataSize)
	{
		this.unitCount = unitCount;
		this.dataSize = dataSize;
	}
}
