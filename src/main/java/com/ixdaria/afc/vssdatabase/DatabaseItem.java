package com.ixdaria.afc.vssdatabase;

/**
 * A database of a backup, with its full path in the application's tree, its type and the path a
 * restore puts it back to by default.
 */
public class DatabaseItem
{
	protected String name;
	protected String path;
	protected String type;
	protected String defaultRestorePath;

	public DatabaseItem(String name, String path, String type, String defaultRestorePath)
	{
		this.name = name;
		this.path = path;
		this.type = type;
		this.defaultRestorePath = defaultRestorePath;
	}

	public String getDisplayName()
	{
		return name;
	}

	/**
	 * The path as the constructor was given it.
	 */
	public String getFullPath()
	{
		return path;
	}
}
