package com.ixdaria.obx.core.backup.file;

/**
 * The full (non-delta) copy of an index file: its name, size, time, CRC32, the type of the job
 * that stored it ("F" for a full file) and the encoded name it is stored under.
 */
public class FullFileInfo
{
	private final String name;
	private final String path;
	private final long size;
	private final long lastModified;
	private final long crc32;
	private final String type;
	private final String encodedName;

	public FullFileInfo(String name, String path, long size, long lastModified, long crc32, String type, String encodedName)
	{
		this.name = name;
		this.path = path;
		this.size = size;
		this.lastModified = lastModified;
		this.crc32 = crc32;
		this.type = type;
		this.encodedName = encodedName;
	}

	public long getSize()
	{
		return size;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	public long getCrc32()
	{
		return crc32;
	}

	public String getType()
	{
		return type;
	}

	public String getEncodedName()
	{
		return encodedName;
	}
}
