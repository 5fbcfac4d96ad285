package com.ixdaria.backup;

/**
 * Where a sub-index file of the backup-set index lies.
 */
public class IndexLocation
{
	private final String path;

	public IndexLocation(String path)
	{
		// Kept as given, with no check or normalization.
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}
}
