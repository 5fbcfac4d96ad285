package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.vssdatabase.DatabaseInfo;

/**
 * A SQL Server instance or database as a component of the selection tree.
 */
public class MSSQLComponent extends DatabaseInfo
{
	/**
	 * The type string is passed to DatabaseInfo unchanged.
	 */
	public MSSQLComponent(String type, String name, String path)
	{
		super(type, name, path);
	}
}
