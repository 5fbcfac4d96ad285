package com.ixdaria.afc.microsoft;

/**
 * The operating system does not support the SQL Server VSS backup.
 */
public class MSSQLVSSUnsupportedOsException extends MSSQLVSSException
{
	/**
	 * An MSSQLVSSException, so a handler of VSS writer failures also catches it.
	 */
	public MSSQLVSSUnsupportedOsException(String message)
	{
		super(message);
	}
}
