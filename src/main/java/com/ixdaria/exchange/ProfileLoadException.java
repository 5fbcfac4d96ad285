/*
 * ProfileException subtype adding no state beyond its optional message.
 */
package com.ixdaria.exchange;

public class ProfileLoadException extends ProfileException
{
	public ProfileLoadException()
	{
	}

	public ProfileLoadException(String sMessage)
	{
		super(sMessage);
	}
}
