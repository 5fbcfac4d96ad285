package com.ixdaria.afc.util;

/**
 * A utility operation that did not finish within its time limit (in milliseconds; -1 if none
 * was given).
 */
public class TimedException extends UtilException
{
	private final long timeout;

	public TimedException(String sMsg, Throwable t)
	{
		// -1 stands for no time limit given.
		this(sMsg, t, -1L);
	}

	public TimedException(String sMsg, Throwable t, long timeout)
	{
		super(sMsg, t);
		this.timeout = timeout;
	}

	public long getTimeout()
	{
		return timeout;
	}
}
