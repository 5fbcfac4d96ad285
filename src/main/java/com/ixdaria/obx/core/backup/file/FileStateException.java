package com.ixdaria.obx.core.backup.file;

/**
 * The state of a backed-up file (its record of the last backup) could not be read or written.
 */
public class FileStateException extends Exception
{
	/**
	 * Message only: no cause is carried with a state failure.
	 */
	public FileStateException(String message)
	{
		super(message);
	}
}
