package com.ixdaria.restore;

/**
 * A group (team) of a Microsoft 365 account.
 */
public class Office365Group
{
	private final String id;
	private final String name;

	/**
	 * Id and display name are stored as given; nothing here checks either for null.
	 */
	public Office365Group(String id, String name)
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
