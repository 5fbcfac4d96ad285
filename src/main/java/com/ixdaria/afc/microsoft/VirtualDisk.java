package com.ixdaria.afc.microsoft;

/**
 * The node of a VM's virtual hard disk (or any file of the VM): named by the file's name under
 * its VM, with the file's path on the host.
 */
public class VirtualDisk extends VMNode implements VmDisk
{
	private final String diskPath;

	public VirtualDisk(String vmPath, String diskPath)
	{
		// The name is the text after the last \ or /. Example: "C:\vms\a.vhdx" gives "a.vhdx";
		// with no separator, the whole path is the name.
		super(vmPath, "DISK_TYPE", diskPath.substring(Math.max(diskPath.lastIndexOf('\\'), diskPath.lastIndexOf('/')) + 1), diskPath);
		this.diskPath = diskPath;
	}

	public String getDiskPath()
	{
		return diskPath;
	}

	public String getFilePath()
	{
		return diskPath;
	}

	public String getSourcePath()
	{
		return getPath();
	}
}
