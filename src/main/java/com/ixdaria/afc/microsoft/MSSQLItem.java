package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.vssdatabase.VSSItem;

/**
 * A SQL Server item of the VSS selection tree, with the database's state, recovery model, owner
 * and size where the instance reports them.
 */
public class MSSQLItem extends VSSItem
{
	/**
	 * These start empty or 0 and are filled only by the setters, for what the instance reports.
	 */
	private String status = "";
	private String recoveryModel = "";
	private String owner = "";
	private long size;

	public MSSQLItem(String type, String name, String path, String description)
	{
		super(type, name, path);
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setRecoveryModel(String recoveryModel)
	{
		this.recoveryModel = recoveryModel;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	public void setSize(long size)
	{
		this.size = size;
	}
}
