/*
 * NetworkException subtype adding no state beyond its optional message.
 */
package com.ixdaria.exchange;

public class ProxyException extends NetworkException
{
	public ProxyException()
	{
	}

	public ProxyException(String sMessage)
	{
		super(sMessage);
	}
}
