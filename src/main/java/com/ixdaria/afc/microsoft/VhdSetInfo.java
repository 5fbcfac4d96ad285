package com.ixdaria.afc.microsoft;

import java.util.ArrayList;

/**
 * A VHD set (.vhds, a virtual hard disk shared by clustered VMs): its file, the host owning it,
 * its size, and the VMs using it (each a DiskEntry of VM name and host): VhdFile, with the owner
 * and the VMs.
 */
public class VhdSetInfo extends com.ixdaria.exchange.VhdFile
{
	private final String path;
	private final String ownerHost;
	private final long id;
	/**
	 * Starts empty; callers add the VMs through getVmEntries.
	 */
	private final ArrayList vmEntries = new ArrayList();

	public VhdSetInfo(String path, String ownerHost, long id)
	{
		super(path, path, id, -1L);
		this.path = path;
		this.ownerHost = ownerHost;
		this.id = id;
	}

	public String getPath()
	{
		return path;
	}

	public String getOwnerHost()
	{
		return ownerHost;
	}

	/** The set's size in bytes, which identifies it with its path. */
	public long getId()
	{
		return id;
	}

	public ArrayList getVmEntries()
	{
		// The list itself, not a copy: entries added to it belong to this set.
		return vmEntries;
	}
}
