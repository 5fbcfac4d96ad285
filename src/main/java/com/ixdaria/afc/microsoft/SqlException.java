/*
 * Base of the SQL Server exception types.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.vssdatabase.DatabaseException;

public class SqlException extends DatabaseException
{
	public SqlException()
	{
		this("Unspecified SQL exception");
	}
	
	public SqlException(String theS)
	{
		super(theS);
	}
	
	/**
	 * The cause's message is appended after a space and is not kept as the cause.
	 */
	public SqlException(String theS, Throwable theT)
	{
		super(theS + " " + theT.getMessage());
	}
}
