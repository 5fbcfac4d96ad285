/*
 * SQL exception for a server version that differs from the backup set's, with a default message.
 */
package com.ixdaria.afc.microsoft;

public class SqlVersionMismatchException extends SqlException
{
	public SqlVersionMismatchException()
	{
		this("The SQL Server version and the version of Backupset doesn't match");
	}
	
	public SqlVersionMismatchException(String theS)
	{
		super(theS);
	}
}
