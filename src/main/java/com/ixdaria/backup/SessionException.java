package com.ixdaria.backup;

/**
 * The session with a remote resource is no longer valid.
 */
public class SessionException extends Exception
{
	public SessionException(String sMsg)
	{
		super(sMsg);
	}

	/**
	 * t is kept as the cause.
	 */
	public SessionException(String sMsg, Throwable t)
	{
		super(sMsg, t);
	}
}
