/*
 * SQL exception that carries only the given message.
 */
package com.ixdaria.afc.microsoft;

public class SqlMessageException extends SqlException
{
	public SqlMessageException(String theMsg)
	{
		super(theMsg);
	}
}
