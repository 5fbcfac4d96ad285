package com.ixdaria.outlook;

/**
 * A calendar (Graph calendar: id, name, isDefaultCalendar) or a mailbox folder (id,
 * displayName).
 */
public class ExchangeFolder
{
	public String id;
	public String name;
	public String displayName;
	public boolean isDefaultCalendar;

	public String getId()
	{
		return id;
	}

	/**
	 * Calendars carry name and mail folders displayName; each getter falls back to the other.
	 */
	public String getName()
	{
		return name != null ? name : displayName;
	}

	public String getDisplayName()
	{
		return displayName != null ? displayName : name;
	}

	/**
	 * False unless the answer set it, as for mail folders.
	 */
	public boolean isDefault()
	{
		return isDefaultCalendar;
	}
}
