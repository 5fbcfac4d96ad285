package com.ixdaria.restore;

/**
 * The index files of a backup job are on the destination but could not be downloaded or merged.
 */
public class IndexRestoreException extends IndexAccessException
{
	/**
	 * The form without a cause; the two-argument form keeps the download or merge error.
	 */
	public IndexRestoreException(String message)
	{
		super(message);
	}

	public IndexRestoreException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
