package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.vssdatabase.VssException;

/**
 * Hyper-V refused or failed a call of the backup.
 */
public class HyperVException extends VssException
{
	/**
	 * Extends VssException, so a handler of VSS failures also catches Hyper-V failures.
	 */
	public HyperVException(String message)
	{
		super(message);
	}
}
