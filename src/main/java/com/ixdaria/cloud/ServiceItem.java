package com.ixdaria.cloud;

/**
 * A calendar of a CalendarService: its id, title and time zone.
 */
public class ServiceItem
{
	private final String id;
	private final String summary;
	/**
	 * The zone as the service names it, held as text.
	 */
	private final String timeZone;

	public ServiceItem(String id, String summary, String timeZone)
	{
		this.id = id;
		this.summary = summary;
		this.timeZone = timeZone;
	}

	public String getId()
	{
		return id;
	}

	public String getSummary()
	{
		return summary;
	}

	public String getTimeZone()
	{
		return timeZone;
	}
}
