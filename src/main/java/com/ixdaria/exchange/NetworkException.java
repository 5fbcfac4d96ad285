/*
 * BaseException subtype extended by the proxy and transfer exceptions.
 */
package com.ixdaria.exchange;

public class NetworkException extends BaseException
{
	public NetworkException()
	{
	}

	public NetworkException(String sMessage)
	{
		super(sMessage);
	}
}
