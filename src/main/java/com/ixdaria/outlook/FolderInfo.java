package com.ixdaria.outlook;

/**
 * A folder by its id and name (a mailbox's root folder, a channel's files folder).
 */
public class FolderInfo
{
	private final String id;
	private final String name;

	/**
	 * Both values are kept as given; null is not checked.
	 */
	public FolderInfo(String id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}
