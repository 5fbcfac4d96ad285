/*
 * UpdateException subtype adding no state beyond its optional message.
 */
package com.ixdaria.exchange;

public class ServerException extends UpdateException
{
	public ServerException()
	{
	}

	public ServerException(String sMessage)
	{
		super(sMessage);
	}
}
