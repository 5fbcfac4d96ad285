package com.ixdaria.obx.core.backup.file;

/**
 * A file of a backup could not be uploaded to the destination.
 */
public class FileUploadException extends Exception
{
	/**
	 * Message only: no cause is carried with an upload failure.
	 */
	public FileUploadException(String message)
	{
		super(message);
	}
}
