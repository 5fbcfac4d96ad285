package com.ixdaria.restore;

/**
 * A folder of a backup job (DeleteTable): its path and id.
 */
public class ExtraRecord
{
	private final String path;
	private final long id;

	/**
	 * Both fields are final and set only here.
	 */
	public ExtraRecord(String path, long id)
	{
		this.path = path;
		this.id = id;
	}

	public String getPath()
	{
		return path;
	}

	public long getId()
	{
		return id;
	}
}
