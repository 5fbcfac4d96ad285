package com.ixdaria.afc.microsoft;

/**
 * A store of an Exchange Server (a database or, before Exchange 2010, a storage group): its name
 * and whether circular logging is on for it (then its transaction logs are overwritten and cannot
 * be backed up one by one).
 */
public class ExchangeStore
{
	protected final String name;
	protected final boolean circularLogging;

	public ExchangeStore(String name, boolean circularLogging)
	{
		this.name = name;
		this.circularLogging = circularLogging;
	}

	public String getName()
	{
		return name;
	}

	public boolean isCircularLoggingEnabled()
	{
		return circularLogging;
	}
}
