package com.ixdaria.backup;

/**
 * A backup file was written in a format version other than the one this code reads.
 */
public class VersionMismatchException extends Exception
{
	private final String actualVersion;

	private final String expectedVersion;

	/**
	 * actualVersion is the version the file was written in; expectedVersion is the one this code
	 * reads.
	 */
	public VersionMismatchException(String message, String actualVersion, String expectedVersion)
	{
		super(message);
		this.actualVersion = actualVersion;
		this.expectedVersion = expectedVersion;
	}

	public String getActualVersion()
	{
		return actualVersion;
	}

	public String getExpectedVersion()
	{
		return expectedVersion;
	}
}
