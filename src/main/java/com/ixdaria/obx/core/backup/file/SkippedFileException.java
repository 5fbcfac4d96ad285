package com.ixdaria.obx.core.backup.file;

/**
 * The file is left out of this backup on purpose; the task ends without an error.
 */
public class SkippedFileException extends RuntimeException
{
	/**
	 * Unchecked, so callers need not declare it at any depth.
	 */
	public SkippedFileException(String message)
	{
		super(message);
	}
}
