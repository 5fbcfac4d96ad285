package com.ixdaria.cloud;

/**
 * A file (or the folder) of a VM: its name, its path on the host (long name), its logical path and
 * the key it is selected by.
 */
public class VmItem implements Comparable
{
	private final String name;

	private final String longName;

	private final String path;

	public VmItem(String name, String longName, String path)
	{
		this.name = name;
		this.longName = longName;
		this.path = path;
	}

	public String getName()
	{
		return name;
	}

	public String getLongName()
	{
		return longName;
	}

	public String getPath()
	{
		return path;
	}

	/** The key the backup set's selection names the item by: its path. */
	public String getChecksum()
	{
		return path;
	}

	/**
	 * Items sort, compare and hash by path alone, so two items with the same path but different
	 * names count as one in a sorted set.
	 */
	public int compareTo(Object o)
	{
		return path.compareTo(((VmItem) o).path);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof VmItem && path.equals(((VmItem) o).path);
	}

	@Override
	public int hashCode()
	{
		return path.hashCode();
	}
}
