package com.ixdaria.cloud;

/**
 * An entry of a cloud folder listing: its name, whether it is a folder, and the target of a
 * symbolic link (null for none).
 */
abstract class CloudEntry
{
	private final String name;

	/**
	 * The name is kept as given; null is not checked.
	 */
	CloudEntry(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public abstract boolean isDirectory();

	public abstract String getSymlinkTarget();
}
