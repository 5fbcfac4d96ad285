package com.ixdaria.afc.vssdatabase;

/**
 * A database's transaction log file: the folder it is in and its name.
 */
public class LogFileInfo
{
	/**
	 * Both fields are final.
	 */
	private final String directory;
	private final String fileName;

	public LogFileInfo(String directory, String fileName)
	{
		this.directory = directory;
		this.fileName = fileName;
	}

	public String getDirectory()
	{
		return directory;
	}

	public String getFileName()
	{
		return fileName;
	}
}
