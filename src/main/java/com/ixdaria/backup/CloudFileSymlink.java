package com.ixdaria.backup;

/**
 * A link in a destination listing: an entry of its own name that stands for another path; each
 * storage tells whether it points at a folder and where to.
 */
public abstract class CloudFileSymlink extends CloudEntry
{
	protected CloudFileSymlink(String name)
	{
		// Typed UNKNOWN; each storage says through isDirectory whether the link points at a
		// folder.
		super(name, EntryType.UNKNOWN);
	}

	public abstract boolean isDirectory();

	public abstract String getTarget();
}
