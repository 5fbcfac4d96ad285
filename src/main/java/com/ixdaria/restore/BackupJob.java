package com.ixdaria.restore;

import java.util.ArrayList;

/**
 * The destinations a backup job writes to: one destination, or the members of a destination pool,
 * each with its id and its open CloudManager, in pool order.
 */
public class BackupJob
{
	private final ArrayList destinationIds;
	private final ArrayList managers;
	private final long prePoolableDestID;

	/**
	 * @param prePoolableDestID the id the destination had before it became a pool; 0 for a
	 *            destination that is not a pool
	 */
	public BackupJob(ArrayList destinationIds, ArrayList managers, long prePoolableDestID)
	{
		this.destinationIds = destinationIds;
		this.managers = managers;
		this.prePoolableDestID = prePoolableDestID;
	}

	public int size()
	{
		return managers.size();
	}

	/** One destination, not a pool of several. */
	public boolean isSingle()
	{
		return managers.size() == 1;
	}

	public CloudManager getManager(int index)
	{
		return (CloudManager) managers.get(index);
	}

	public long getDestinationId(int index)
	{
		// The ids are held as Long; any other element type fails this cast.
		return ((Long) destinationIds.get(index)).longValue();
	}

	/**
	 * The manager of the destination with the given id; id 0 (and the pre-pool id) name the first
	 * destination, as index entries written before the destination became a pool carry them.
	 */
	public CloudManager getManagerById(long id)
	{
		// The ids are boxed Longs, so the id is boxed for indexOf to compare by value.
		int i = destinationIds.indexOf(Long.valueOf(id));
		// With prePoolableDestID 7, ids 0 and 7 both name the first member when neither is listed.
		if (i < 0 && (id == 0L || id == prePoolableDestID))
		{
			i = 0;
		}
		// Any other unknown id gives null.
		return i < 0 ? null : (CloudManager) managers.get(i);
	}
}
