package com.ixdaria.obx.core.backup.file;

/**
 * An index file as it is uploaded or stored whole: its name, its local path, size, time, CRC32
 * (-1 when not known), the type of the upload ("F" the full file, "I" a delta of it) and the
 * local path of its checksum file.
 */
public class FullFileInfo
{
	private final String name;
	private final String path;
	private final long size;
	private final long lastModified;
	/**
	 * Not final: setChecksum replaces the value after the upload.
	 */
	private long crc32;
	private final String type;
	private final String checksumPath;

	public FullFileInfo(String name, String path, long size, long lastModified, long crc32, String type, String checksumPath)
	{
		this.name = name;
		this.path = path;
		this.size = size;
		this.lastModified = lastModified;
		this.crc32 = crc32;
		this.type = type;
		this.checksumPath = checksumPath;
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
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

	/** Sets the CRC32 the destination reported for the uploaded full file. */
	public void setChecksum(int checksum)
	{
		// The mask keeps the result in 0..4294967295, so a reported value never reads as -1, which
		// means "not known". Example: -2 becomes 4294967294.
		this.crc32 = checksum & 0xFFFFFFFFL;
	}

	public String getType()
	{
		return type;
	}

	public String getChecksumPath()
	{
		return checksumPath;
	}
}
