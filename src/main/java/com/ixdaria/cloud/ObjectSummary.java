package com.ixdaria.cloud;

/**
 * An object of a bucket listing, as the listing gives it (times and sizes as text).
 */
public class ObjectSummary
{
	private final String key;
	private final String lastModified;
	private final String size;

	/**
	 * Size and time stay text as the listing gives them; parse them before comparing.
	 */
	public ObjectSummary(String key, String lastModified, String size)
	{
		this.key = key;
		this.lastModified = lastModified;
		this.size = size;
	}

	public String getKey()
	{
		return key;
	}

	public String getLastModified()
	{
		return lastModified;
	}

	public String getSize()
	{
		return size;
	}
}
