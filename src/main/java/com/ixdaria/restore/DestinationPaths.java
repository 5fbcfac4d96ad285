package com.ixdaria.restore;

/**
 * Where a backup set keeps its data on a destination, relative to the destination's top folder:
 * each backup job under {@code <set ID>/blocks/<job ID>/} (the layout of the file engine and of
 * the server's file index, BfsManager); the index files of the layout before "blocks" lay in the
 * set's own folder. The user and the read-only flag of the set do not change these paths on a
 * destination of the client's own.
 */
public class DestinationPaths
{
	public static final String BLOCKS = "blocks";

	/**
	 * The user and read-only flag are not used: set "123" gives "123/blocks".
	 */
	public static String getBlocksPath(String userId, String backupSetId, boolean readOnly)
	{
		return backupSetId + "/" + BLOCKS;
	}

	/**
	 * The set ID alone, since the old index files sit in the set's folder.
	 */
	public static String getLegacyIndexPath(String userId, String backupSetId, boolean readOnly)
	{
		return backupSetId;
	}
}
