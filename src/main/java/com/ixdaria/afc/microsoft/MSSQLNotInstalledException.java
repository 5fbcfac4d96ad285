package com.ixdaria.afc.microsoft;

/**
 * No SQL Server is installed on this computer.
 */
public class MSSQLNotInstalledException extends SqlException
{
	/**
	 * An SqlException, so handlers of SQL Server failures in general also catch it.
	 */
	public MSSQLNotInstalledException(String message)
	{
		super(message);
	}
}
