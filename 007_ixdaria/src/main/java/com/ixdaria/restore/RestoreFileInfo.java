/*
 * Extends a file record with the path and size of a backed-up entry; the other constructor
 * arguments go to the superclass.
 */
package com.ixdaria.restore;

public class RestoreFileInfo extends FileRecord
{
	private String fileName;
	private long fileSize;

	protected RestoreFileInfo(String dbInstance, String key, byte type, String path, String bid, long size)
	{
		super(dbInstance, key, type, bid);
		this.fileName = path;
		this.fileSize = size;
	}

	public byte getType()
	{
		// The type field is inherited from the superclass.
		return type;
	}

	public String getPath()
	{
		return fileName;
	}
}
