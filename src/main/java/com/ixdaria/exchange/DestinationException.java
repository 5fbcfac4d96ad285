/*
 * UpdateException subtype; DestinationAccessException extends it, adding no state here.
 */
package com.ixdaria.exchange;

public class DestinationException extends UpdateException
{
	public DestinationException()
	{
	}

	public DestinationException(String sMessage)
	{
		super(sMessage);
	}
}
