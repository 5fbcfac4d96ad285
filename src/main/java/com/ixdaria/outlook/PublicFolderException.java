package com.ixdaria.outlook;

/**
 * The public folder store cannot be opened.
 */
public class PublicFolderException extends CloudException
{
	public PublicFolderException(String message)
	{
		super(message);
	}

	/**
	 * Keeps EWS's failure as the cause.
	 */
	public PublicFolderException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
