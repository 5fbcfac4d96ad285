package com.ixdaria.afc.microsoft;

/**
 * A backup set names a SQL Server instance of another computer; only this computer's instances are backed up.
 */
public class RemoteInstanceNotSupportedException extends SqlException
{
	public RemoteInstanceNotSupportedException(String message)
	{
		// An SqlException, so handlers of SQL Server failures also catch it.
		super(message);
	}
}
