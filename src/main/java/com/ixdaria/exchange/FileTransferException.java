package com.ixdaria.exchange;

/**
 * Exception that indicates file transfer IO error.
 */
public class FileTransferException extends NetworkException
{
	public FileTransferException()
	{
	}

	public FileTransferException(String sMessage)
	{
		super(sMessage);
	}

}
