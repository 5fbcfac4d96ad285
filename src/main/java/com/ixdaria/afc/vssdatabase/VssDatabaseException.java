package com.ixdaria.afc.vssdatabase;

/**
 * An error of the shadow-copy writer of a database.
 */
public class VssDatabaseException extends Exception
{
	/**
	 * Checked, and the root of the shadow-copy exceptions here, so one catch covers them all.
	 */
	public VssDatabaseException(String message)
	{
		super(message);
	}
}
