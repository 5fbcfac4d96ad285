package com.ixdaria.backup;

import java.util.List;

/**
 * The destinations a backup set's files are written to: one, or the members of a pool (the file
 * moves on to the next member when one fails), each with its ID and storage.
 */
public class DestinationManager
{
	private final List destIds;

	private final List managers;

	private final long prePoolDestId;

	/**
	 * @param destIds the IDs (Long) of the destinations, in order
	 * @param managers the storage (CloudManager) of each destination
	 * @param prePoolDestId for a pool, the ID the destination had before it was pooled
	 */
	public DestinationManager(List destIds, List managers, long prePoolDestId)
	{
		this.destIds = destIds;
		this.managers = managers;
		this.prePoolDestId = prePoolDestId;
	}

	public int size()
	{
		return managers.size();
	}

	public long getDestinationId(int index)
	{
		return ((Long) destIds.get(index)).longValue();
	}

	public CloudManager getCloudManagerAt(int index)
	{
		// An out-of-range index gives null instead of throwing.
		return (index >= 0 && index < managers.size()) ? (CloudManager) managers.get(index) : null;
	}

	/**
	 * The storage of the destination with this ID (0: the one destination of a set that is not
	 * pooled); null when there is none.
	 */
	public CloudManager getCloudManager(long destId)
	{
		// An ID of 0, or the ID the destination had before pooling, always resolves to the first
		// member, so the set's one destination is still found under either ID; null when the list
		// is empty.
		if (destId == 0 || destId == prePoolDestId)
		{
			return getCloudManagerAt(0);
		}
		// destIds and managers must be in the same order, so an ID's index is also its storage's
		// index.
		int i = destIds.indexOf(Long.valueOf(destId));
		return i < 0 ? null : (CloudManager) managers.get(i);
	}
}
