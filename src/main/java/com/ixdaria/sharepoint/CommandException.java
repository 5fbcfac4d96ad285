package com.ixdaria.sharepoint;

/**
 * A restore command that failed as a whole.
 */
public class CommandException extends Exception
{
	public CommandException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying error as the cause, so its trace reaches the log.
	 */
	public CommandException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
