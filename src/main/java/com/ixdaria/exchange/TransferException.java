/*
 * NetworkException subtype adding no state beyond its optional message.
 */
package com.ixdaria.exchange;

public class TransferException extends NetworkException
{
	public TransferException()
	{
	}

	public TransferException(String sMessage)
	{
		super(sMessage);
	}
}
