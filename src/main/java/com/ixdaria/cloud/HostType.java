package com.ixdaria.cloud;

/**
 * The kind of VMware host a backup set connects, one for each VMHostType; its app version string
 * (e.g. APPVERSION_WORKSTATION) is stored in the backup set.
 */
public enum HostType
{
	/**
	 * The names must equal VMHostType's, because both conversions go through name(); a name with
	 * no twin throws IllegalArgumentException.
	 */
	VM_ESX, VM_ESXI, VM_ESX_V2, VM_ESXI_V2, VM_SERVER1, VM_SERVER2, VM_WORKSTATION, VM_WORKSTATION8, VM_PLAYER, VM_FUSION, VM_FUSION5, VM_VCENTER, VM_VCENTER_V2;

	/** The host type of the set's application version. */
	public static HostType fromVersion(String appVersion)
	{
		try
		{
			return valueOf(VMHostType.fromAppVersion(appVersion).name());
		}
		catch (VMHostException e)
		{
			// An unknown application version surfaces unchecked, as IllegalArgumentException.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public VMHostType getVMHostType()
	{
		return VMHostType.valueOf(name());
	}

	/** The product name, as the host's version line starts (e.g. "VMware Workstation"). */
	public String getName()
	{
		return getVMHostType().getLabel();
	}

	/** vSphere hosts reached through the vSphere API (ESX, ESXi, vCenter). */
	public boolean isVSphere()
	{
		return this == VM_ESX || this == VM_ESXI || this == VM_ESX_V2 || this == VM_ESXI_V2 || this == VM_VCENTER || this == VM_VCENTER_V2;
	}

	/** Block-level backup with changed block tracking: the vSphere hosts of the current API. */
	public boolean isDatabaseModeSupported()
	{
		return isVSphere() && !getVMHostType().isLegacyApi();
	}

	/** Player and Server 1 take no snapshots: their VMs are backed up powered off. */
	public boolean isSnapshotSupported()
	{
		// Every other type, including the vSphere ones, reports snapshot support.
		return this != VM_PLAYER && this != VM_SERVER1;
	}
}
