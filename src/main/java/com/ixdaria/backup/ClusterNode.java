package com.ixdaria.backup;

/**
 * The cluster node the client runs on. A node is standalone unless the setting
 * com.ixdaria.backup.clusterNode names the cluster node it is.
 */
public class ClusterNode
{
	/**
	 * Read once when the class loads; setting the property later does not change it.
	 */
	public static final boolean standalone = System.getProperty("com.ixdaria.backup.clusterNode") == null;

	public static String getNodeName()
	{
		// A standalone node reports the host name.
		return System.getProperty("com.ixdaria.backup.clusterNode", SystemInfo.getHostName());
	}
}
