package com.ixdaria.backup;

/**
 * The index cannot go on where it is: its folder has less free space than it needs.
 */
public class MigrationException extends StorageException
{
	private final String path;

	private final long required;

	public MigrationException(String message, String path, long required)
	{
		super(message);
		this.path = path;
		this.required = required;
	}

	/**
	 * getPath, getDirectory and getFile return the same path. The three size getters return the
	 * same required number.
	 */
	public String getPath()
	{
		return path;
	}

	public String getDirectory()
	{
		return path;
	}

	public long getRequiredSpace()
	{
		return required;
	}

	public long getRequiredSize()
	{
		return required;
	}

	public String getFile()
	{
		return path;
	}

	public long getRequiredBytes()
	{
		return required;
	}
}
