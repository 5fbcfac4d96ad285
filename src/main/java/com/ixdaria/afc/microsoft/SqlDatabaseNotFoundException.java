/*
 * SQL exception for a database that cannot be found, with a default message.
 */
package com.ixdaria.afc.microsoft;

public class SqlDatabaseNotFoundException extends SqlException
{
	public SqlDatabaseNotFoundException()
	{
		this("Database not found!");
	}
	
	public SqlDatabaseNotFoundException(String theS)
	{
		super(theS);
	}
}
