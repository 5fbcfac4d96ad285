package com.ixdaria.afc.microsoft;

import com.ixdaria.backup.PathCodec;

/**
 * Contains SQL Server instance information:
 * <ul>
 * <li>Name - name of the instance</li>
 * <li>ServerName - server name</li>
 * <li>IsClustered - whether or not this instance is a clustered instance</li>
 * </ul>
 * The path of an instance will be simply the encoded instance name.<br>
 */
public class SqlInstanceNode extends SqlNode
{
	private String serverName;
	private boolean clustered;
	
	/**
	 * Server name will be initialized to empty.
	 */
	public SqlInstanceNode(String theName, boolean theIsClustered)
	{
		// The display name defaults to the instance name, and the state to "OFFLINE".
		this(theName, theName, "", theIsClustered);
	}
	
	public SqlInstanceNode(String theInstanceName, String theInstanceDisplayName,
	                       String theServerName, boolean theIsClustered)
	{
		this(theInstanceName, theInstanceDisplayName, theServerName, theIsClustered, "OFFLINE");
	}
	
	public SqlInstanceNode(String theInstanceName, String theInstanceDisplayName,
	                       String theServerName, boolean theIsClustered, String theState)
	{
		super(theInstanceName, theInstanceDisplayName, theState);
		serverName = theServerName;
		clustered = theIsClustered;
	}
	
	/**
	 * Return the name of the server of this instance.
	 */
	public String getServerName()
	{
		return serverName;
	}
	
	public void setServerName(String theStr)
	{
		serverName = theStr;
	}
	
	public boolean isClustered()
	{
		return clustered;
	}
	
	/**
	 * @return the encoded instance name
	 */
	@Override
	public String getPath()
	{
		// An empty name yields an empty path instead of an encoded one.
		return "".equals(name) ? "" : PathCodec.encode(name);
	}
	
	@Override
	public String getNodeType()
	{
		return "INSTANCE_TYPE";
	}
	
	/**
	 * Return the name of this SQLInstance
	 */
	@Override
	public String toString()
	{
		return name;
	}
	
	/**
	 * This is a shallow copy of this SQLInstance.
	 */
	public SqlInstanceNode copy()
	{
		// Strings are shared with the original; being immutable, they need not be copied.
		return new SqlInstanceNode(getName(), getDisplayName(), serverName, isClustered(), getState());
	}
	
	@Override
	public Object clone()
	{
		return copy();
	}
}
