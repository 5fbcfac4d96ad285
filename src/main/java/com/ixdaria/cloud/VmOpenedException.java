package com.ixdaria.cloud;

/**
 * The VM is opened in the host's own program, so its snapshot cannot be taken.
 */
public class VmOpenedException extends VMwareException
{
	/**
	 * Carries only a message; no cause is kept.
	 */
	public VmOpenedException(String message)
	{
		super(message);
	}
}
