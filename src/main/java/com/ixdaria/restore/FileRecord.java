/*
 * Extends the base file record with a temp file path and a size, and exposes the inherited flags
 * byte as the record's status.
 */
package com.ixdaria.restore;

public class FileRecord extends FileRecordBase
{

	private String tempFilePath;
	private long expectedSize;

	protected FileRecord(String id_, String path_, byte flags_, String tempFilePath_, String crc32_, long dateModified_)
	{
		super(id_, path_, flags_, crc32_);
		tempFilePath = tempFilePath_;
		expectedSize = dateModified_;
	}

	public byte getStatus()
	{
		return flags;
	}

	public String getTempFilePath()
	{
		return tempFilePath;
	}

}
