package com.ixdaria.backup;

/**
 * The index could not be written or moved to its new form, e.g. when its folder lacks the space
 * it needs (then the folder and the space required are kept).
 */
public class MigrationException extends CbfsException
{
	private String directory;
	private long requiredSpace;

	public MigrationException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public MigrationException(String message, String directory, long requiredSpace)
	{
		super(message);
		this.directory = directory;
		this.requiredSpace = requiredSpace;
	}

	public String getDirectory()
	{
		return directory;
	}

	public long getRequiredSpace()
	{
		return requiredSpace;
	}
}
