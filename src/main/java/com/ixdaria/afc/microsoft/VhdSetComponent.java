package com.ixdaria.afc.microsoft;

/**
 * A VM's share of a VHD set, as the backup files it: under the "Shared VHD" folder of the owning
 * host.
 */
public class VhdSetComponent
{
	private final String vmName;
	private final String ownerHost;

	public VhdSetComponent(String vmName, String ownerHost)
	{
		this.vmName = vmName;
		this.ownerHost = ownerHost;
	}

	/** The entry's key: the owner host and the VM. */
	public String getKey()
	{
		return ownerHost + "\\" + vmName;
	}

	public String getRelativePath()
	{
		// The path leaves out the owner host, so the same VM on two hosts gets the same path. Only
		// getKey keeps them apart.
		return "Shared VHD\\" + vmName;
	}

	public String getDisplayName()
	{
		return vmName + " (" + ownerHost + ")";
	}
}
