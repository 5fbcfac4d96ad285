package com.ixdaria.restore;

/**
 * A SharePoint site the signed-in account may not read.
 */
public class SiteAccessException extends CloudException2
{
	/**
	 * Extends CloudException2, so handlers of that type also catch a refused site.
	 */
	public SiteAccessException(String message)
	{
		super(message);
	}

	public SiteAccessException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
