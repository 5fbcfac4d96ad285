package com.ixdaria.afc.net.ms;

import java.io.IOException;

/**
 * A specific extension of {@link IOException} to handle connection related exceptions.
 */
public class ConnectionException extends IOException
{

	public ConnectionException(String message)
	{
		super(message);
	}

	public ConnectionException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * @return Returns an error message that contains detailed cause of the exception.
	 */
	public String getErrorDetail()
	{
		return describeError(this);
	}

	/**
	 * Return detailed error information about the specified Throwable.
	 * 
	 * @param throwable The Throwable to retrieve detailed error information from.
	 * @return Detailed error message about the Throwable.
	 */
	public static String describeError(Throwable throwable)
	{
		// The text starts with the throwable's class and message, then adds each nested cause in
		// order. For example, an IOException caused by "reset" gives " class 'class
		// java.io.IOException' msg, caused by 'reset'".
		String description = " class '" + throwable.getClass() + "' " + throwable.getMessage();

		// The loop has no cycle guard, so a cause chain that loops back on itself would never end.
		for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause())
		{
			String causeMessage = cause.getMessage();
			description = description + ", caused by '" + causeMessage + "'";
		}

		return description;
	}
}
