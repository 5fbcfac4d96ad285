package com.ixdaria.afc.microsoft;

import com.ixdaria.backup.PathCodec;

/**
 * This class represents a database as a node under a SQL Server instance.
 * The displayName is always same as name.
 * The path is the encoded parent path followed by the encoded database name;
 * system databases are placed under "System Databases".
 */
public class SqlDatabaseNode extends SqlNode
{
	private String ownerInstance;
	private String parentPath;
	
	private String dataPath;
	private String logPath;
	private String recoveryPath;
	
	/**
	 * @param theName database name
	 * @param theOwnerInstance owner instance of this database
	 */
	public SqlDatabaseNode(String theName, String theOwnerInstance)
	{
		this(theName, "", theOwnerInstance);
	}
	
	/**
	 * @param theName database name
	 * @param theState the state of this database, e.g. "ONLINE", "OFFLINE"
	 * @param theOwnerInstance owner instance of this database
	 */
	public SqlDatabaseNode(String theName, String theState, String theOwnerInstance)
	{
		this("", theName, theState, theOwnerInstance, "", "", "");
	}
	
	/**
	 * @param theParentPath parent path
	 * @param theName database (node) name
	 * @param theState the state of this database
	 * @param theOwnerInstance name of the instance that owns this database
	 * @param theDataPath data path
	 * @param theLogPath log path
	 * @param theRecoveryPath recovery path
	 */
	public SqlDatabaseNode(String theParentPath, String theName, String theState, String theOwnerInstance, 
	                       String theDataPath, String theLogPath, String theRecoveryPath)
	{
		// The display name is always set equal to the name.
		super(theName, theName, theState);
		
		parentPath = theParentPath;
		ownerInstance = theOwnerInstance;
		
		dataPath = theDataPath;
		logPath = theLogPath;
		recoveryPath = theRecoveryPath;
	}
	
	public String getParentPath()
	{
		return parentPath;
	}
	
	public void setParentPath(String theStr)
	{
		parentPath = theStr;
	}
	
	/**
	 * Return the name of the owner instance
	 */
	public String getOwnerInstance()
	{
		return ownerInstance;
	}
	
	/**
	 * @return the encoded path: the encoded parent path (if any), "System Databases" for system databases,
	 * and the encoded database name, separated by "\".
	 */
	@Override
	public String getPath()
	{
		// Example: name "master" under parent "INST" gives encoded "INST\System Databases\master"
		// if master counts as a system database.
		String path = "";
		
		String e = PathCodec.encode(getName());
		
		if (SQLServerMgr.isSystemDatabase(getName()))
		{
			path = "System Databases" + "\\" + e;
		}
		else
		{
			path = e;
		}
		
		String parPath = getParentPath();
		// An empty parent path leaves the path relative; a null parent path is encoded rather than
		// skipped.
		return "".equals(parPath) ? path : PathCodec.encode(parPath) + "\\" + path;
	}
	
	@Override
	public String getNodeType()
	{
		return "DATABASE_TYPE";
	}
	
	@Override
	public String toString()
	{
		return name;
	}
	
	public String getDataPath()
	{
		return dataPath;
	}
	
	public String getLogPath()
	{
		return logPath;
	}
	
	public String getRecoveryPath()
	{
		return recoveryPath;
	}
	
	/**
	 * Equality is a case-insensitive path comparison, so nodes with different states or data paths
	 * can still be equal; hashCode is computed case-insensitively from the path to match.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof SqlDatabaseNode))
		{
			return false;
		}
		else
		{
			SqlDatabaseNode ad = (SqlDatabaseNode)o;
			return ad.getPath().equalsIgnoreCase(getPath());
		}
	}
	
	@Override
	public int hashCode()
	{
		String p = getPath();
		int h = 0;
		for (int i = 0; i < p.length(); i++)
		{
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(p.charAt(i)));
		}
		return h;
	}
}
