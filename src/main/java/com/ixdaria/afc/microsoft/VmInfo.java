package com.ixdaria.afc.microsoft;

import com.ixdaria.ani.util.PathSelection;

/**
 * A VM's (or host's) identity and state, and the key the backup set's selection names it by
 * (its path: Microsoft Windows Virtualization\host\VM).
 */
public class VmInfo
{
	private final String id;
	private final String name;
	private final String state;
	private final String path;
	/** The VM's disks (DiskEntry), as the host lists them. */
	private final java.util.ArrayList disks = new java.util.ArrayList();

	public VmInfo(String id, String name, String state, String path)
	{
		this.id = id;
		this.name = name;
		this.state = state;
		this.path = path;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getState()
	{
		return state;
	}

	public java.util.ArrayList getDisks()
	{
		// The live list is returned, so callers fill in the disks through it.
		return disks;
	}

	public PathSelection getSelectionKey()
	{
		// A new selection object is built from the stored path on each call.
		return new PathSelection(path);
	}
}
