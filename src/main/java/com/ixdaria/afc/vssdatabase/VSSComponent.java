package com.ixdaria.afc.vssdatabase;

/**
 * A component of the selection tree that is backed up as a whole (an instance or a database): its
 * full path is its path in the tree; a database component also knows its size and its log file.
 */
public class VSSComponent extends VSSItem
{
	/**
	 * 0 until setSize is called.
	 */
	private long size;
	/**
	 * "" rather than null when no log file is set, so callers need no null check.
	 */
	private String logFileName = "";

	public VSSComponent(String type, String name, String path)
	{
		super(type, name, path);
	}

	public String getFullPath()
	{
		// The same as the path given to the constructor.
		return getPath();
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public String getLogFileName()
	{
		return logFileName;
	}

	public void setLogFileName(String logFileName)
	{
		this.logFileName = logFileName;
	}
}
