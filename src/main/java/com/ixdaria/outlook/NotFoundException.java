package com.ixdaria.outlook;

/**
 * The path names no entry of the kind asked for.
 */
public class NotFoundException extends CloudException
{
	/**
	 * Carries only a message; there is no cause to keep.
	 */
	public NotFoundException(String message)
	{
		super(message);
	}
}
