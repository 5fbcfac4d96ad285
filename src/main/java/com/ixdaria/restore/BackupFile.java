package com.ixdaria.restore;

/**
 * A file's record in the backup index.
 */
public class BackupFile
{
	/**
	 * The text form in which the index keeps a number (a size, a time, a job id): its decimal
	 * digits.
	 */
	public static String formatValue(long value)
	{
		return String.valueOf(value);
	}
}
