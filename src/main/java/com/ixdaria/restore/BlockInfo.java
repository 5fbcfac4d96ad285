package com.ixdaria.restore;

/**
 * A block of a backup set as the restore reads it; a split set keeps its data in several blocks.
 */
public interface BlockInfo
{
	boolean isSplit();
}
