package com.ixdaria.cloud;

import java.util.List;

/**
 * The events of one calendar that a listing found, and the time zone their times are given in.
 */
public class EventListResult implements TaskResult
{
	private final List<ServiceEntry> events;
	private final String timeZone;

	/**
	 * The list is kept as given, not copied, so later changes by the caller show through
	 * getEvents.
	 */
	public EventListResult(List<ServiceEntry> events, String timeZone)
	{
		this.events = events;
		this.timeZone = timeZone;
	}

	public List<ServiceEntry> getEvents()
	{
		return events;
	}

	public String getTimeZone()
	{
		return timeZone;
	}
}
