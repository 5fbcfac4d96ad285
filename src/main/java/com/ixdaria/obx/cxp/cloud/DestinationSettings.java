/*
 * Holds a backup set's destinations in a list kept in the order they were added, and finds one by
 * ID with a linear scan.
 */
package com.ixdaria.obx.cxp.cloud;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The destinations of one backup set, in the order they were added.
 */
public class DestinationSettings
{
	private final List destinations = new ArrayList();

	/**
	 * The live list is returned, so callers' changes alter the set's destinations.
	 */
	public List getDestinationList()
	{
		return destinations;
	}

	public void addDestination(AbstractDestination destination)
	{
		destinations.add(destination);
	}

	public AbstractDestination getDestination(String id)
	{
		for (Iterator it = destinations.iterator(); it.hasNext();)
		{
			AbstractDestination dest = (AbstractDestination) it.next();
			// With repeated IDs, the earliest added destination wins; no match returns null.
			if (dest.getID().equals(id))
			{
				return dest;
			}
		}
		return null;
	}

	public void clear()
	{
		destinations.clear();
	}
}
