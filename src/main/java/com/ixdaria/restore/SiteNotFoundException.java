package com.ixdaria.restore;

/**
 * A SharePoint site named in a backup source that the account does not hold.
 */
public class SiteNotFoundException extends CloudException2
{
	/**
	 * Extends CloudException2, so handlers of that type also catch it.
	 */
	public SiteNotFoundException(String message)
	{
		super(message);
	}

	public SiteNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
