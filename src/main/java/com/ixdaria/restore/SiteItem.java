package com.ixdaria.restore;

/**
 * A site (a user's mailbox and drives) as cloud sync keeps it: its key and its name.
 */
public class SiteItem
{
	/**
	 * Both are set once in the constructor and never change.
	 */
	private final String key;
	private final String name;

	public SiteItem(String key, String name)
	{
		this.key = key;
		this.name = name;
	}

	public String getKey()
	{
		return key;
	}

	public String getName()
	{
		return name;
	}
}
