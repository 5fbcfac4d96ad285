package com.ixdaria.restore;

/**
 * A transfer failed in a way that trying again cannot mend.
 */
public class NonRetryableTransferException extends TransferException
{
	/**
	 * Still a TransferException, so handlers for that type catch it too.
	 */
	public NonRetryableTransferException(String message)
	{
		super(message);
	}

	public NonRetryableTransferException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
