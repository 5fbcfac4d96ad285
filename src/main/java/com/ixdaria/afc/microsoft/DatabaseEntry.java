package com.ixdaria.afc.microsoft;

/**
 * A database of an instance as the instance reports it: its full name ("instance\database"), its
 * path in the selection tree, its state and what the state report tells of it.
 */
public class DatabaseEntry
{
	private final String name;
	private final String path;
	private final String status;
	private String recoveryModel = "";
	private String owner = "";
	/**
	 * As the state report gives it; 0 until setSize is called.
	 */
	private long size;

	public DatabaseEntry(String name, String path, String status)
	{
		this.name = name;
		this.path = path;
		this.status = status;
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	public String getStatus()
	{
		return status;
	}

	public boolean isOffline()
	{
		// Any state but ONLINE counts as offline, in any case and including null, since
		// equalsIgnoreCase(null) is false.
		return !"ONLINE".equalsIgnoreCase(status);
	}

	public String getRecoveryModel()
	{
		return recoveryModel;
	}

	public void setRecoveryModel(String recoveryModel)
	{
		this.recoveryModel = recoveryModel;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}
}
