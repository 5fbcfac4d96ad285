package com.ixdaria.backup;

/**
 * Writing or reading a backed up file at its destinations failed.
 */
public class CloudBackupException extends CloudException
{
	/**
	 * The message-only form is for failures without a cause.
	 */
	public CloudBackupException(String msg)
	{
		super(msg);
	}

	public CloudBackupException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
