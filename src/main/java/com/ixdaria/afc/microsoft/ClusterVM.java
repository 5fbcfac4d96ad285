package com.ixdaria.afc.microsoft;

/**
 * A virtual machine of a failover cluster, named by its VM name.
 */
public class ClusterVM extends ClusterItem
{
	/**
	 * Null until setVMName is called; it is kept apart from the item's name.
	 */
	private String vmName;

	public String getVMName()
	{
		return vmName;
	}

	public void setVMName(String vmName)
	{
		this.vmName = vmName;
	}
}
