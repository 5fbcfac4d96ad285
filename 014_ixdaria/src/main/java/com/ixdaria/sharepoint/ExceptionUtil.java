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
}
