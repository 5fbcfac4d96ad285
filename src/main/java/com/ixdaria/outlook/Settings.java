package com.ixdaria.outlook;

import java.io.File;

/**
 * The settings a cloud-source job's tasks run with: the folder they stage content in, and how
 * often an item is tried again after an error that passes when tried again.
 */
public class Settings
{
	private final File tempDir;
	/**
	 * How many more times an item is tried. It is not checked here, so zero or negative values
	 * pass through.
	 */
	private final int retries;

	public Settings(File tempDir, int retries)
	{
		this.tempDir = tempDir;
		this.retries = retries;
	}

	public File getTempDir()
	{
		return tempDir;
	}

	public int getRetries()
	{
		return retries;
	}
}
