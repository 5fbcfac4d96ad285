package com.ixdaria.obx.core.backup.file;

/**
 * The sources of a backup could not be listed.
 */
public class FileListException extends Exception
{
	/**
	 * Message only: the cause of a listing failure is not kept.
	 */
	public FileListException(String message)
	{
		super(message);
	}
}
