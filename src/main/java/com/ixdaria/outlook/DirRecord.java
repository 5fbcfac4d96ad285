package com.ixdaria.outlook;

/**
 * A contact folder as Graph gives it (id, displayName).
 */
public class DirRecord
{
	/**
	 * The fields are public so the JSON mapper fills them by name.
	 */
	public String id;
	public String displayName;

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return displayName;
	}
}
