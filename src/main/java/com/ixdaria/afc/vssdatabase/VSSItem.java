package com.ixdaria.afc.vssdatabase;

/**
 * An item of a database writer's selection tree: its type (e.g. "DATABASE_TYPE",
 * "OFFLINE_INSTANCE_TYPE"), its name and its path in the tree.
 */
public class VSSItem
{
	protected String type;
	protected String name;
	protected String path;

	public VSSItem(String type, String name, String path)
	{
		this.type = type;
		this.name = name;
		this.path = path;
	}

	public String getType()
	{
		return type;
	}

	/**
	 * Changing the type leaves equality and the hash as they were, since both use only the path.
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	/** Items are the same when their paths are (names in the tree ignore case). */
	@Override
	public boolean equals(Object o)
	{
		return o instanceof VSSItem && String.valueOf(path).equalsIgnoreCase(String.valueOf(((VSSItem) o).path));
	}

	@Override
	public int hashCode()
	{
		// Lower-cases the path so that paths equal when case is ignored also hash alike.
		return String.valueOf(path).toLowerCase().hashCode();
	}
}
