package com.ixdaria.backup;

/**
 * A file's details could not be read from the backed-up data.
 */
public class FileQueryException extends Exception
{
	/**
	 * Checked, so every caller of findFileInfo has to handle it.
	 */
	public FileQueryException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
