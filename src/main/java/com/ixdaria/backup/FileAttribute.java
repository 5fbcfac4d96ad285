package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FileType;

/**
 * What the backup index keeps of one backed-up file: the name it has on the destination, its
 * size, last modified time and CRC32, its kind, and whether its source and its destination copy
 * are valid.
 */
public class FileAttribute
{
	/**
	 * Until set, size, times and CRC are -1, meaning not known.
	 */
	private String destinationFileName = "";
	private long fileSize = -1L;
	private long lastModified = -1L;
	private long creationTime = -1L;
	private int crc32 = -1;
	/**
	 * A new attribute counts as a plain file until setType says otherwise.
	 */
	private FileType type = FileType.FILE;
	private boolean sourceValid;
	private boolean destinationValid;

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

	/** The file's size (as getFileSize). */
	public long getSize()
	{
		return fileSize;
	}

	/** When the file (or item) was made, in milliseconds; -1 when the source does not tell. */
	public long getCreationTime()
	{
		return creationTime;
	}

	public void setCreationTime(long creationTime)
	{
		this.creationTime = creationTime;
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

	/** The entry kind of the file: a folder or a file. */
	public EntryType getKind()
	{
		// Any type other than DIRECTORY counts as FILE.
		return type == FileType.DIRECTORY ? EntryType.DIRECTORY : EntryType.FILE;
	}
}
