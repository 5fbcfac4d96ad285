package com.ixdaria.afc.vmware.vddk;

/**
 * An error of the virtual disk library while a VM's disks are read.
 */
public class VddkException extends Exception
{
	/**
	 * Message only, no cause.
	 */
	public VddkException(String message)
	{
		super(message);
	}
}
