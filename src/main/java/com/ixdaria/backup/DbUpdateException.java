/*
 * A SQLException subtype that carries a message and, optionally, its cause.
 */
package com.ixdaria.backup;

public class DbUpdateException extends java.sql.SQLException
{
	public DbUpdateException(String message)
	{
		super(message);
	}

	public DbUpdateException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
