package com.ixdaria.afc.microsoft;

/**
 * The node of a failover cluster, named by its id, in place of the server node.
 */
public class VMClusterNode extends VMNode
{
	public VMClusterNode(String clusterId)
	{
		// The parent path is empty, so the node's path is the cluster id alone.
		super("", "CLUSTER_TYPE", clusterId, clusterId);
	}
}
