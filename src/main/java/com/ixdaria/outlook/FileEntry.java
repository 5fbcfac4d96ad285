package com.ixdaria.outlook;

/**
 * What a token store keeps of one backed-up item: its id and path, its kind, revision, size and
 * change token, the id of the item it links to (none: null), and its version ("Current", or
 * "Deleted" once gone from the source).
 */
public class FileEntry
{
	String id;
	String path;
	String extType;
	String revision;
	long size;
	String token;
	String linkId;
	/**
	 * Every entry starts as "Current"; only a set version says otherwise.
	 */
	String version = "Current";

	public String getId()
	{
		return id;
	}

	public String getPath()
	{
		return path;
	}

	public String getExtType()
	{
		return extType;
	}

	public String getRevision()
	{
		return revision;
	}

	public long getSize()
	{
		return size;
	}

	public String getToken()
	{
		return token;
	}

	public String getVersion()
	{
		return version;
	}

	public boolean isLink()
	{
		// True exactly when linkId is set; an empty string still counts.
		return linkId != null;
	}

	public String getLinkId()
	{
		return linkId;
	}
}
