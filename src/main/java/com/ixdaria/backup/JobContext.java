package com.ixdaria.backup;

import java.util.Locale;

/**
 * What a running job carries for the code it calls: the job's name and the locale its messages
 * are given in.
 */
public class JobContext
{
	private final String name;

	private final Locale locale;

	public JobContext(String name, Locale locale)
	{
		this.name = name;
		this.locale = locale;
	}

	public String getName()
	{
		return name;
	}

	public Locale getLocale()
	{
		return locale;
	}
}
