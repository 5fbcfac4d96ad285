/*
 * A SQLException subtype that carries a message and, optionally, its cause.
 */
package com.ixdaria.backup;

public class DbOpenException extends java.sql.SQLException
{
	public DbOpenException(String message)
	{
		super(message);
	}

	public DbOpenException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
