package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.vssdatabase.VssDatabaseException;

/**
 * The items of a database application could not be listed.
 */
public class ListingException extends VssDatabaseException
{
	/**
	 * A VssDatabaseException, so handlers of database backup failures also catch listing failures.
	 */
	public ListingException(String message)
	{
		super(message);
	}
}
