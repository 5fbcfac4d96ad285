package com.ixdaria.backup;

/** Where a file's data was stored on the destination and how long it is there. */
public class RemoteFileInfo
{
	private final String path;
	private final long storedLength;

	/**
	 * Both values are fixed at construction and never change.
	 */
	public RemoteFileInfo(String path, long storedLength)
	{
		this.path = path;
		this.storedLength = storedLength;
	}

	public String getPath() { return path; }
	public long getStoredLength() { return storedLength; }
}
