/*
 * Node for the fixed "System Databases" folder under a SQL Server instance.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.backup.PathCodec;

public class SqlSystemDatabasesNode extends SqlNode
{
	private String parentPath;
	
	/**
	 * @param theParentPath parent path
	 */
	public SqlSystemDatabasesNode(String theParentPath)
	{
		super("System Databases",
		      "System Databases",
		      "");
		parentPath = theParentPath;
	}
	
	/**
	 * @return the path, the format is Instance_Name\System Databases
	 */
	@Override
	public String getPath()
	{
		// The path is the encoded parent, a backslash, then the folder name; an empty parent gives
		// an empty path.
		return "".equals(parentPath) ? "" : PathCodec.encode(parentPath) + "\\" + "System Databases";
	}
	
	@Override
	public String getNodeType()
	{
		return "SQL_SYS_DATABASE_FOLDER_TYPE";
	}
	
	@Override
	public String toString()
	{
		return name;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof SqlSystemDatabasesNode))
		{
			return false;
		}
		else
		{
			// Only names are compared, so two folder nodes under different instances are equal
			// while their names stay unchanged.
			return toString().equals(o.toString());
		}
	}
}
