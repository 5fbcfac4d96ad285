package com.ixdaria.cloud;

/**
 * An event of a CalendarService: its key ("calendarId/eventId"), title and last change.
 */
public class ServiceEntry
{
	/**
	 * Joins the calendar id and the event id as "calendarId/eventId".
	 */
	private final String key;
	private final String summary;
	/**
	 * Kept as the text the service gives; it is never parsed here.
	 */
	private final String updated;

	public ServiceEntry(String key, String summary, String updated)
	{
		this.key = key;
		this.summary = summary;
		this.updated = updated;
	}

	public String getKey()
	{
		return key;
	}

	public String getSummary()
	{
		return summary;
	}

	public String getUpdated()
	{
		return updated;
	}
}
