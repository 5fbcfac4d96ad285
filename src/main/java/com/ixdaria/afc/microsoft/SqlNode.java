package com.ixdaria.afc.microsoft;

/**
 * A SqlNode represents a node of a SQL Server backup selection. The three kinds of nodes are:
 * <ul>
 * <li>Instance Node: the path is the encoded instance name.</li>
 * <li>Database Node: name and display name are the database name; the path is the encoded parent path
 * followed by the encoded database name, system databases being placed under "System Databases".</li>
 * <li>System Databases: name and display name are "System Databases"; the path is
 * "Instance_Name\System Databases".</li>
 * </ul>
 */
public abstract class SqlNode
{
	/**
	 * Used as the identity for paths; subclasses encode it.
	 */
	protected String name;
	protected String displayName;
	/**
	 * Free-form state text; only "OFFLINE" and "ONLINE" are interpreted here.
	 */
	protected String state;
	
	public SqlNode(String theName, String theDisplayName, String theState)
	{
		name = theName;
		displayName = theDisplayName;
		state = theState;
	}
	
	/**
	 * Get the name of this node
	 */
	public String getName()
	{
		return name;
	}
	
	public void setName(String theStr)
	{
		name = theStr;
	}
	
	/**
	 * Get the display name of this node
	 */
	public String getDisplayName()
	{
		return displayName;
	}
	
	public void setDisplayName(String theStr)
	{
		displayName = theStr;
	}
	
	public String getState()
	{
		return state;
	}
	
	public void setState(String theStr)
	{
		state = theStr;
	}
	
	/**
	 * A null or unrecognized state counts as not offline.
	 */
	public boolean isOffline()
	{
		return "OFFLINE".equals(state);
	}
	
	public void setOnline()
	{
		setState("ONLINE");
	}
	
	/**
	 * Get the path of this node
	 */
	public abstract String getPath();
	
	/**
	 * Get the node type of this subclass.
	 */
	public abstract String getNodeType();
}
