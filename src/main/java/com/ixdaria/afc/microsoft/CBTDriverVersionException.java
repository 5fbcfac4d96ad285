package com.ixdaria.afc.microsoft;

import java.io.IOException;

/**
 * The change block tracking driver on the host is of another version than the client expects.
 */
public class CBTDriverVersionException extends IOException
{
	/**
	 * Both versions are kept, so callers can compare them without parsing the message.
	 */
	private final long expectedVersion;
	private final long foundVersion;

	public CBTDriverVersionException(long expectedVersion, long foundVersion)
	{
		// Example message: "CBT driver version 3, expected 4".
		super("CBT driver version " + foundVersion + ", expected " + expectedVersion);
		this.expectedVersion = expectedVersion;
		this.foundVersion = foundVersion;
	}

	public long getExpectedVersion()
	{
		return expectedVersion;
	}

	public long getFoundVersion()
	{
		return foundVersion;
	}
}
