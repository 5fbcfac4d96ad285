package com.ixdaria.backup;

/**
 * Writing a file's data to the destination failed (the cause tells why, e.g. a full disk).
 */
public class TransferException extends RuntimeException
{
	/**
	 * Unchecked, so it passes through stream code that declares no checked errors.
	 */
	public TransferException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
