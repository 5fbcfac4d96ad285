package com.ixdaria.backup;

/**
 * The running operation was stopped before it finished.
 */
public class OperationAbortedException extends IxdariaException
{
	/**
	 * Carries only a message; no cause is kept.
	 */
	public OperationAbortedException(String message)
	{
		super(message);
	}
}
