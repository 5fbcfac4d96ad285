package com.ixdaria.cloud;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings a CalendarService sends with every request, as query parameters (e.g. timeZone).
 */
public class ServiceSession
{
	private final Map<String, String> properties = new LinkedHashMap<>();

	public synchronized void setProperty(String key, String value)
	{
		// A null value removes the key instead of storing null.
		if (value == null)
			properties.remove(key);
		else
			properties.put(key, value);
	}

	synchronized Map<String, String> getProperties()
	{
		// A copy in insertion order, so callers read it outside the lock.
		return new LinkedHashMap<>(properties);
	}
}
