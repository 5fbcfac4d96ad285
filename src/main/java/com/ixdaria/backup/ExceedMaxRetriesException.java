/*
 * A CbfCmdException that GetProfileCmd throws for the ExceedMaxRetries error code.
 */
package com.ixdaria.backup;

public class ExceedMaxRetriesException extends CbfCmdException
{
	public ExceedMaxRetriesException(String sMsg)
	{
		super(sMsg);
	}
}
