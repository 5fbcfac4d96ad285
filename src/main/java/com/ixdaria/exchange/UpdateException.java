/*
 * BaseException subtype extended by the config, destination, index, profile and server exceptions.
 */
package com.ixdaria.exchange;

public class UpdateException extends BaseException
{
	public UpdateException()
	{
	}

	public UpdateException(String sMessage)
	{
		super(sMessage);
	}
}
