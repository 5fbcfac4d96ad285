package com.ixdaria.restore;

/**
 * What a destination tells of one of its entries (type, size, time) and the id of the instance
 * that wrote it, or null when the storage keeps none.
 */
public class CloudFileInfo extends FileEntry2
{
	private final String guid;

	/**
	 * The entry goes to FileEntry2's constructor; guid may be null.
	 */
	public CloudFileInfo(FileEntry2 entry, String guid)
	{
		super(entry);
		this.guid = guid;
	}

	public String getGuid()
	{
		return guid;
	}
}
