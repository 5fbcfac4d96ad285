package com.ixdaria.afc.microsoft;

/**
 * The node of a virtual machine: named by its id (GUID), shown by its display name.
 */
public class VMMachineNode extends VMNode
{
	private final String vmName;

	public VMMachineNode(String parentPath, String vmName, String vmId, String displayName)
	{
		// The VM's id, not its name, goes into the node's path. The name is kept apart.
		super(parentPath, "VM_TYPE", vmId, displayName);
		this.vmName = vmName;
	}

	public String getVMName()
	{
		return vmName;
	}
}
