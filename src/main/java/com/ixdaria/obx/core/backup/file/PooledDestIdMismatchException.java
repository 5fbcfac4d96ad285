package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.DestIdMismatchCause;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.Messages;

/**
 * This class denotes one exception situation when the pooled destId does not match the expected destId
 * 
 */
public class PooledDestIdMismatchException extends Exception
{
	/**
	 * Create the exception with cause, reporting the expected and the actual destId
	 * 
	 * @param jobContext context used to look up the message
	 * @param cause mismatch cause details
	 */
	public PooledDestIdMismatchException( JobContext jobContext, DestIdMismatchCause cause)
	{
		// The message takes the expected id before the actual id, and the cause is kept so callers
		// can still read both values from it.
		super( Messages.instance.getMessage( "POOLED_DEST_ID_NOT_MATCH", jobContext.getName(), new Object[]{cause.getExpectedId(), cause.getActualId()}), cause);
	}
}
