package com.ixdaria.outlook;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A To Do task list as the Graph API gives it: id, display name and well-known name
 * ("defaultList", "flaggedEmails" or "none").
 */
public class DirectoryItem
{
	@JsonProperty("id")
	private String id;

	@JsonProperty("displayName")
	private String displayName;

	/**
	 * Graph spells the field wellknownListName with a lower-case k; the annotation maps it onto
	 * the Java name.
	 */
	@JsonProperty("wellknownListName")
	private String wellKnownName;

	public String getId()
	{
		return id;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getWellKnownName()
	{
		return wellKnownName;
	}
}
