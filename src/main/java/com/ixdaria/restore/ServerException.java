package com.ixdaria.restore;

/**
 * An error the backup server answered.
 */
public class ServerException extends Exception
{
	/**
	 * Carries the server's message only, with no cause.
	 */
	public ServerException(String message)
	{
		super(message);
	}
}
