package com.ixdaria.backup;

/**
 * A destination error without a message of its own.
 */
public class CloudBaseExpt extends CloudException
{
	public CloudBaseExpt()
	{
		// Always carries this fixed message and no cause.
		super("No exception messages defined");
	}
}
