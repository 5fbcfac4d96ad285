package com.ixdaria.cloud;

/**
 * The VM is to be left out of the backup.
 */
public class VmExcludedException extends VMwareException
{
	public VmExcludedException(String message)
	{
		// A VMwareException: where exclusion is handled apart, catch this first.
		super(message);
	}
}
