package com.ixdaria.backup;

/**
 * The parent directory entry of a new entry is not in the index.
 */
public class ParentNotFoundException extends CbfsException
{
	public ParentNotFoundException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public ParentNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
