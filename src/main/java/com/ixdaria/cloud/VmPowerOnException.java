package com.ixdaria.cloud;

/**
 * The VM could not be powered on again after its backup.
 */
public class VmPowerOnException extends VMwareException
{
	/**
	 * cause holds the error the power-on failed with.
	 */
	public VmPowerOnException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
