package com.ixdaria.restore;

/**
 * The storage has no room left.
 */
public class CloudFullException extends CloudAccessException
{
	/**
	 * A CloudAccessException, so code catching that type also catches a full storage.
	 */
	public CloudFullException(String message)
	{
		super(message);
	}
}
