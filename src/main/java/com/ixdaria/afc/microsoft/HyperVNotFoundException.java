package com.ixdaria.afc.microsoft;

/**
 * Hyper-V is not installed or not running on this host.
 */
public class HyperVNotFoundException extends HyperVException
{
	/**
	 * A HyperVException, so it can be caught apart from its 32-bit sibling.
	 */
	public HyperVNotFoundException(String message)
	{
		super(message);
	}
}
