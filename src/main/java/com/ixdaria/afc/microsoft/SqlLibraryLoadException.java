/*
 * SQL exception for a library that fails to load; the two-argument form appends the cause's
 * message.
 */
package com.ixdaria.afc.microsoft;

public class SqlLibraryLoadException extends SqlException
{
	public SqlLibraryLoadException()
	{
		this("Unable to load library from library path");
	}
	
	public SqlLibraryLoadException(String theS)
	{
		super(theS);
	}
	
	public SqlLibraryLoadException(String theS, Throwable theT)
	{
		super(theS, theT);
	}
}
