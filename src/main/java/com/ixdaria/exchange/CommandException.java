/*
 * Checked exception that AbstractCmd raises for server-reported command errors.
 */
package com.ixdaria.exchange;

public class CommandException extends Exception
{
	public CommandException(String message)
	{
		super(message);
	}
}
