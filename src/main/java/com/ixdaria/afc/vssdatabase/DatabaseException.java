package com.ixdaria.afc.vssdatabase;

/**
 * A database server (MS SQL, Exchange ...) refused or failed a call of a database backup.
 */
public class DatabaseException extends Exception
{
	public DatabaseException(String sMsg)
	{
		// Message only, no cause.
		super(sMsg);
	}
}
