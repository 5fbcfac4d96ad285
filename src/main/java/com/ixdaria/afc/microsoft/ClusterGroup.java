package com.ixdaria.afc.microsoft;

import java.util.ArrayList;

/**
 * A group (role) of a failover cluster: its resources, the node owning it, the cluster it
 * belongs to and, for a VM's group, the VM's id. In the cluster's tree it is named by the VM's id
 * when it has one.
 */
public class ClusterGroup extends ClusterItem
{
	private final ArrayList resources = new ArrayList();
	private String clusterName = "";
	private String ownerNode = "";
	private String vmId = "";

	public ArrayList getResources()
	{
		return resources;
	}

	public String getGroupName()
	{
		return name;
	}

	public String getOwnerNode()
	{
		return ownerNode;
	}

	public void setOwnerNode(String ownerNode)
	{
		this.ownerNode = ownerNode;
	}

	/**
	 * Returns the same value as getOwnerNode.
	 */
	public String getOwner()
	{
		return ownerNode;
	}

	public void setClusterName(String clusterName)
	{
		this.clusterName = clusterName;
	}

	/** The path name of the cluster the group belongs to. */
	public String getParentName()
	{
		return clusterName;
	}

	public void setVmId(String vmId)
	{
		// Null is stored as empty, so getPathName can test the length without a null check.
		this.vmId = vmId == null ? "" : vmId;
	}

	public String getVmId()
	{
		return vmId;
	}

	public String getPathName()
	{
		// A group with an empty VM id is named by its group name.
		return vmId.length() > 0 ? vmId : name;
	}
}
