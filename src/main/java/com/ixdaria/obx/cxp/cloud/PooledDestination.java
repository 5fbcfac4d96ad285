package com.ixdaria.obx.cxp.cloud;

import java.util.ArrayList;
import java.util.List;

/**
 * A destination made of several member destinations that share the backup data.
 */
public class PooledDestination extends AbstractDestination
{
	/**
	 * Members keep the order they were added in; duplicates and null are not rejected.
	 */
	private final List destinationList = new ArrayList();

	/**
	 * Returns the live list, so members can change without addDestination.
	 */
	public List getDestinationList()
	{
		return destinationList;
	}

	public void addDestination(AbstractDestination destination)
	{
		destinationList.add(destination);
	}

	private long prePoolableDestID;

	/** The id the first member had as a destination of its own, before the pool was made (0 for none). */
	public long getPrePoolableDestID()
	{
		return prePoolableDestID;
	}

	public void setPrePoolableDestID(long prePoolableDestID)
	{
		this.prePoolableDestID = prePoolableDestID;
	}
}
