package com.ixdaria.afc.microsoft;

/**
 * The SQL Server VSS writer cannot be used (not registered, not installed or not started).
 */
public class MSSQLVSSException extends SqlException
{
	/**
	 * Parent of MSSQLVSSUnsupportedOsException, so catching this also covers the unsupported OS
	 * case.
	 */
	public MSSQLVSSException(String message)
	{
		super(message);
	}
}
