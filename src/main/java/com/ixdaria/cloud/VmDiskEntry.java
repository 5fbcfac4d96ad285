package com.ixdaria.cloud;

/**
 * A virtual disk of a VM in the backup; its spool file is named by the disk.
 */
public class VmDiskEntry extends BackupFileEntry
{
	private final String diskName;

	/**
	 * The name goes to the entry; diskName names its spool file.
	 */
	public VmDiskEntry(String name, String diskName)
	{
		super(name);
		this.diskName = diskName;
	}

	public String getDiskName()
	{
		return diskName;
	}
}
