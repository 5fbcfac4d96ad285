package com.ixdaria.afc.microsoft;

/**
 * The node of a VM's disks on a cluster volume, under the listed path.
 */
public class VMDiskNode extends VMNode
{
	public VMDiskNode(String parentPath, String vmName)
	{
		// The VM's name serves as both the node's name and its display name.
		super(parentPath, "DISK_TYPE", vmName, vmName);
	}
}
