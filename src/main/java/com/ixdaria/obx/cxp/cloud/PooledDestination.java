package com.ixdaria.obx.cxp.cloud;

import java.util.ArrayList;
import java.util.List;

/**
 * A destination made of several member destinations that share the backup data.
 */
public class PooledDestination extends AbstractDestination
{
	private final List destinationList = new ArrayList();

	public List getDestinationList()
	{
		return destinationList;
	}

	public void addDestination(AbstractDestination destination)
	{
		destinationList.add(destination);
	}
}
