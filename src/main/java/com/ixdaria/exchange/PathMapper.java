package com.ixdaria.exchange;

/**
 * Interface for mapping client paths.
 *
 * <p>Used during v6 index migration to rewrite stale paths in index records.</p>
 */
public interface PathMapper
{
	/**
	 * Maps an old client path to its current path.
	 *
	 * @param oldPath The old client path to map
	 * @return The mapped path, or the old path unchanged if no mapping applies
	 */
	String map(String oldPath);
}
