package com.ixdaria.afc.microsoft;

/**
 * A component of the Hyper-V writer the backup collects the files of: a VM, by its name.
 */
public class VmComponent
{
	private final String name;

	public VmComponent(String name)
	{
		// The name is stored as given; null is not refused here.
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
