package com.ixdaria.afc.microsoft;

import java.util.ArrayList;

/**
 * The hosts of a failover cluster as a cluster call reports them.
 */
public class ClusterInfo
{
	/**
	 * Starts empty and is filled by the caller through the list returned here.
	 */
	private final ArrayList hostNames = new ArrayList();

	public ArrayList getHostNames()
	{
		return hostNames;
	}
}
