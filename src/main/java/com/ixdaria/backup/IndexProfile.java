package com.ixdaria.backup;

/**
 * Names the backup index a log-syncing or replication destination keeps in step with.
 */
public class IndexProfile
{
	private final String indexPath;

	public IndexProfile(String indexPath)
	{
		// Kept as given, with no check or normalization.
		this.indexPath = indexPath;
	}

	public String getIndexPath()
	{
		return indexPath;
	}
}
