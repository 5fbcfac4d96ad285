package com.ixdaria.cloud;

/**
 * The block types of a BlockFile, as written in the first byte of every block header.
 */
interface BlockFileSpec
{
	/**
	 * These values are stored on disk; changing one breaks reading existing files.
	 */
	byte TYPE_FREE = 0;
	byte TYPE_HEADER = 1;
	byte TYPE_KEY_NODE = 2;
	byte TYPE_VALUE_NODE = 3;
}
