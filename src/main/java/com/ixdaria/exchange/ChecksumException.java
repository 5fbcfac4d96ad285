package com.ixdaria.exchange;

/**
 * Exception that indicates a checksum error.
 */
public class ChecksumException extends NetworkException
{
	public ChecksumException()
	{
	}

	public ChecksumException(String sMessage)
	{
		super(sMessage);
	}
}
