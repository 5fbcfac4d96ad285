/*
 * Base of the block errors, so catching CheckException also covers wrong or missing blocks.
 */
package com.ixdaria.backup;

/**
 * The index check failed.
 */
public class CheckException extends CbfsException
{
	public CheckException(String message)
	{
		super(message);
	}

	public CheckException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
