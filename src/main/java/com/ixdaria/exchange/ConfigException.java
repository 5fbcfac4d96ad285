/*
 * UpdateException subtype adding no state, only message and no-arg constructors.
 */
package com.ixdaria.exchange;

public class ConfigException extends UpdateException
{
	public ConfigException()
	{
	}

	public ConfigException(String sMessage)
	{
		super(sMessage);
	}
}
