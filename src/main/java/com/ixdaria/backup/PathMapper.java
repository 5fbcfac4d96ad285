package com.ixdaria.backup;

/**
 * Maps a path as a backup set names it to the path of the file on this machine.
 */
public interface PathMapper
{
	String toLocalPath(String path);

	/** The path an original path is backed up under (its local path). */
	default String mapPath(String path)
	{
		return toLocalPath(path);
	}
}
