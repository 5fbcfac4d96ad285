/*
 * DestinationException subtype adding no state beyond its optional message.
 */
package com.ixdaria.exchange;

public class DestinationAccessException extends DestinationException
{
	public DestinationAccessException()
	{
	}

	public DestinationAccessException(String sMessage)
	{
		super(sMessage);
	}
}
