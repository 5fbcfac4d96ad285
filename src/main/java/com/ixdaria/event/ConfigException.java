package com.ixdaria.event;

/**
 * Raised by a backup job step; the message says what failed.
 */
public class ConfigException extends Exception
{
	/**
	 * Carries only a message; no cause is chained.
	 */
	public ConfigException(String message)
	{
		super(message);
	}
}
