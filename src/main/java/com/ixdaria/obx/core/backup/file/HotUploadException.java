package com.ixdaria.obx.core.backup.file;

/**
 * The upload of a backup job's items to the destination failed.
 */
public class HotUploadException extends Exception
{
	public HotUploadException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the failure that stopped the upload as the cause.
	 */
	public HotUploadException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
