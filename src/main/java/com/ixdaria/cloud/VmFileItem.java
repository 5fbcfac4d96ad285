package com.ixdaria.cloud;

/**
 * A file of a VM, by its path on the host.
 */
public class VmFileItem
{
	private final String path;

	private VmFileItem(String path)
	{
		this.path = path;
	}

	public static VmFileItem of(String path)
	{
		return new VmFileItem(path);
	}

	public String getPath()
	{
		return path;
	}

	public String getName()
	{
		// Both / and \ count as separators: "[ds1] vm/vm.vmdk" gives "vm.vmdk"; a path without one
		// is returned whole.
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}
}
