package com.ixdaria.sharepoint;

public class ExceptionUtil
{
	/**
	 * Returns the error text of the exception as produced by the connector.
	 */
	public static String getStackTrace(Throwable exception)
	{
		return Office365Connector.getErrorText(exception);
	}

	/**
	 * The full error text with every cause when full is set, else the exception's own line.
	 */
	public static String getStackTrace(Throwable exception, boolean full)
	{
		return full ? getStackTrace(exception) : String.valueOf(exception);
	}
}
