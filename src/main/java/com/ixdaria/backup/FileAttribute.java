package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FileType;

/**
 * What the backup index keeps of one backed-up file: the name it has on the destination, its
 * size, last modified time and CRC32, its kind, and whether its source and its destination copy
 * are valid.
 */
public class FileAttribute
{
	private String destinationFileName = "";
	private long fileSize = -1L;
	private long lastModified = -1L;
	private int crc32 = -1;
	private FileType type = FileType.FILE;
	private boolean sourceValid;
	private boolean destinationValid;
	private boolean compressed;
	private boolean encrypted;

	public FileAttribute()
	{
	}

	/** An entry of a destination listing or transfer: its name and kind. */
	public FileAttribute(String destinationFileName, FileType type)
	{
		this.destinationFileName = destinationFileName;
		this.type = type;
	}

	public FileAttribute(FileAttribute other)
	{
		this.destinationFileName = other.destinationFileName;
		this.fileSize = other.fileSize;
		this.lastModified = other.lastModified;
		this.crc32 = other.crc32;
		this.type = other.type;
		this.sourceValid = other.sourceValid;
		this.destinationValid = other.destinationValid;
		this.compressed = other.compressed;
		this.encrypted = other.encrypted;
	}

	public Object copy()
	{
		return new FileAttribute(this);
	}

	public String getDestinationFileName()
	{
		return destinationFileName;
	}

	public void setDestinationFileName(String destinationFileName)
	{
		this.destinationFileName = destinationFileName;
	}

	public long getFileSize()
	{
		return fileSize;
	}

	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	public void setLastModified(long lastModified)
	{
		this.lastModified = lastModified;
	}

	public int getCrc32()
	{
		return crc32;
	}

	public void setCrc32(int crc32)
	{
		this.crc32 = crc32;
	}

	public FileType getType()
	{
		return type;
	}

	public void setType(FileType type)
	{
		this.type = type;
	}

	public boolean isSourceValid()
	{
		return sourceValid;
	}

	public void setSourceValid(boolean sourceValid)
	{
		this.sourceValid = sourceValid;
	}

	public boolean isDestinationValid()
	{
		return destinationValid;
	}

	public void setDestinationValid(boolean destinationValid)
	{
		this.destinationValid = destinationValid;
	}

	/** Whether the stored file is compressed. */
	public boolean isCompressed()
	{
		return compressed;
	}

	public void setCompressed(boolean compressed)
	{
		this.compressed = compressed;
	}

	/** Whether the stored file is encrypted. */
	public boolean isEncrypted()
	{
		return encrypted;
	}

	public void setEncrypted(boolean encrypted)
	{
		this.encrypted = encrypted;
	}
}
