package com.ixdaria.afc.microsoft;

import java.util.ArrayList;
import java.util.List;

/**
 * A checkpoint of one VM, with the disk files it holds.
 */
public class VmSnapshot extends SnapshotInfo
{
	private final String vmName;
	private final List disks;

	public VmSnapshot(String host, String vmName, String name, List disks)
	{
		super(host, name);
		this.vmName = vmName;
		// The list is copied, so later changes to the caller's list leave the checkpoint's disks
		// as they were.
		this.disks = new ArrayList(disks);
	}

	public String getVmName()
	{
		return vmName;
	}

	/** Whether the file is one of the checkpoint's disks (names compared without case). */
	public boolean containsDisk(String diskFile)
	{
		for (Object d : disks)
		{
			// An element that is not a String throws ClassCastException here.
			if (((String) d).equalsIgnoreCase(diskFile))
			{
				return true;
			}
		}
		return false;
	}
}
