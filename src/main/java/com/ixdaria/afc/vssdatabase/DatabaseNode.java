package com.ixdaria.afc.vssdatabase;

/**
 * A node of a database application's backup tree as a shadow-copy listing gives it: its name, its
 * path ("\"-separated, from the application's root) and its type (e.g. "INSTANCE_TYPE",
 * "DATABASE_TYPE").
 */
public class DatabaseNode
{
	/**
	 * All fields are final, so a node never changes after it is built.
	 */
	private final String name;
	private final String path;
	private final String type;

	public DatabaseNode(String name, String path, String type)
	{
		this.name = name;
		this.path = path;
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

	public String getType()
	{
		return type;
	}
}
