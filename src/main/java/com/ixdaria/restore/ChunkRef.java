package com.ixdaria.restore;

/**
 * A reference to one chunk of a block file, placed by its offset in the block.
 */
public interface ChunkRef
{
	/**
	 * This interface exposes nothing else: the offset alone places the chunk in its block.
	 */
	long getOffset();
}
