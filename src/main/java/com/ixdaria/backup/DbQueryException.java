/*
 * A SQLException subtype that carries a message and, optionally, its cause.
 */
package com.ixdaria.backup;

public class DbQueryException extends java.sql.SQLException
{
	public DbQueryException(String message)
	{
		super(message);
	}

	public DbQueryException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
