package com.ixdaria.restore;

/**
 * The backup set's settings do not allow the operation.
 */
public class ConfigException extends Exception
{
	public ConfigException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public ConfigException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
