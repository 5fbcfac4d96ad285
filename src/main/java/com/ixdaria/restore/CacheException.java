package com.ixdaria.restore;

/**
 * A cache fault reported to the stream's listeners: its category (the destination), code (the
 * position) and severity (the size concerned).
 */
public class CacheException extends Exception
{
	private final int category;

	private final long code;

	private final int severity;

	protected CacheException(int category, long code, int severity)
	{
		super("[" + category + "][" + code + "][" + severity + "]");
		this.category = category;
		this.code = code;
		this.severity = severity;
	}

	public int getCategory()
	{
		return category;
	}

	public long getCode()
	{
		return code;
	}

	public int getSeverity()
	{
		return severity;
	}
}
