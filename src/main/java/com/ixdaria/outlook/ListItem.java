package com.ixdaria.outlook;

/**
 * An item asked for in a batch read: its path in the tree, the path the manager reads it at, its
 * entry once looked up, and the error that keeps it from being read.
 */
public class ListItem
{
	/**
	 * Fixed at creation; path, attribute and error are set later.
	 */
	private final String sourcePath;
	private CloudPath path;
	private FileAttribute attribute;
	private String error;

	public ListItem(String sourcePath)
	{
		this.sourcePath = sourcePath;
	}

	public String getSourcePath()
	{
		return sourcePath;
	}

	public CloudPath getPath()
	{
		return path;
	}

	public void setPath(CloudPath path)
	{
		this.path = path;
	}

	public FileAttribute getAttribute()
	{
		return attribute;
	}

	public void setAttribute(FileAttribute attribute)
	{
		this.attribute = attribute;
	}

	public String getError()
	{
		return error;
	}

	public void setError(String error)
	{
		// A non-null error makes ItemBatch refuse to open the item.
		this.error = error;
	}
}
