package com.ixdaria.restore;

/**
 * One entry of a listing of a destination: its full path and what the destination tells of it.
 */
public class CloudFileElement
{
	private final String path;
	private final CloudFileInfo fileInfo;

	/**
	 * Both are final and unchecked; either may be null.
	 */
	public CloudFileElement(String path, CloudFileInfo fileInfo)
	{
		this.path = path;
		this.fileInfo = fileInfo;
	}

	public String getPath()
	{
		return path;
	}

	public CloudFileInfo getFileInfo()
	{
		return fileInfo;
	}
}
