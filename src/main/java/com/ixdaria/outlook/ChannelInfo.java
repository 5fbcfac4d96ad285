package com.ixdaria.outlook;

/**
 * A channel of a team: its id and display name.
 */
public class ChannelInfo
{
	private final String id;
	private final String displayName;

	/**
	 * Both fields are final and set only here.
	 */
	public ChannelInfo(String id, String displayName)
	{
		this.id = id;
		this.displayName = displayName;
	}

	public String getId()
	{
		return id;
	}

	public String getDisplayName()
	{
		return displayName;
	}
}
