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

	private Credentials credentials;

	public JobContext(String name, Locale locale)
	{
		this.name = name;
		this.locale = locale;
	}

	/** A job that logs on to the backup account with the given credentials. */
	public JobContext(String name, Locale locale, Credentials credentials)
	{
		this(name, locale);
		this.credentials = credentials;
	}

	public String getName()
	{
		return name;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public Credentials getCredentials()
	{
		return credentials;
	}
}
