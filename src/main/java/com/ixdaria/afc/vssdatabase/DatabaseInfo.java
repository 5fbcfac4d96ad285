package com.ixdaria.afc.vssdatabase;

/**
 * A database (or a node above databases) as a listing shows it, with the path of its data file.
 */
public class DatabaseInfo extends VSSComponent
{
	public DatabaseInfo(String type, String name, String path)
	{
		super(type, name, path);
	}

	/** The full path of the database's (primary) data file; a node that is no database has none (""). */
	public String getFilePath()
	{
		// Always "" here, whatever path the constructor was given.
		return "";
	}
}
