package com.ixdaria.afc.vmware.vddk;

/**
 * The changed block tracking (CBT) of a VM is not enabled or cannot be enabled.
 */
public class CbtException extends Exception
{
	/**
	 * Message only, no cause.
	 */
	public CbtException(String message)
	{
		super(message);
	}
}
