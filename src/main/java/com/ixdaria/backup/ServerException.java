package com.ixdaria.backup;

/**
 * The remote server answered with an error.
 */
public class ServerException extends Exception
{
	public ServerException(String sMsg)
	{
		super(sMsg);
	}

	/**
	 * t is kept as the cause.
	 */
	public ServerException(String sMsg, Throwable t)
	{
		super(sMsg, t);
	}
}
