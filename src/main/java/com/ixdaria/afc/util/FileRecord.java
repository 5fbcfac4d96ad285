package com.ixdaria.afc.util;

/** A file recorded in a job's change list: its path and whether it is a directory. */
public class FileRecord
{
	private final String path;
	private final boolean directory;

	/**
	 * Both fields are final, so a record never changes after it is made.
	 */
	public FileRecord(String path, boolean directory)
	{
		this.path = path;
		this.directory = directory;
	}

	public String getPath() { return path; }
	public boolean isDirectory() { return directory; }
}
