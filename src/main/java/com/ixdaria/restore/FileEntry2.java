package com.ixdaria.restore;

/**
 * An entry of a storage listing: its name, type, size and times, and whether its data is stored
 * compressed or encrypted. -1 stands for a value not known.
 */
public class FileEntry2
{
	private String name;
	private String displayName;
	private FileSystemObjectType type;
	private long lastModified;
	private long size;
	private final long created;
	private boolean compressed;
	private boolean encrypted;
	private int checksum = -1;
	private boolean exists;
	private boolean valid;

	/** An entry whose name, type, size and times are set after. */
	public FileEntry2()
	{
		// The name stays null until setName; matches and isOsHiddenFolder throw on a null name.
		this(null, FileSystemObjectType.UNKNOWN);
	}

	public FileEntry2(String name, FileSystemObjectType type)
	{
		this(name, type, -1, -1, -1, false, false);
	}

	public FileEntry2(String name, FileSystemObjectType type, long lastModified, long size, long created, boolean compressed, boolean encrypted)
	{
		this.name = name;
		// The display name starts as the name; a later setName leaves it as it was.
		this.displayName = name;
		this.type = type;
		this.lastModified = lastModified;
		this.size = size;
		// Fixed when the entry is made; no setter changes it.
		this.created = created;
		this.compressed = compressed;
		this.encrypted = encrypted;
	}

	/** A copy of another entry, its checksum and flags included. */
	public FileEntry2(FileEntry2 other)
	{
		this(other.name, other.type, other.lastModified, other.size, other.created, other.compressed, other.encrypted);
		this.displayName = other.displayName;
		this.checksum = other.checksum;
		this.exists = other.exists;
		this.valid = other.valid;
	}

	/**
	 * Unlike the copy constructor, the copy's checksum is -1 and exists and valid are false.
	 */
	public FileEntry2 copy()
	{
		FileEntry2 e = new FileEntry2(name, type, lastModified, size, created, compressed, encrypted);
		e.displayName = displayName;
		return e;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public FileSystemObjectType getType()
	{
		return type;
	}

	public long getSize()
	{
		return size;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	public void setLastModified(long lastModified)
	{
		this.lastModified = lastModified;
	}

	public boolean isCompressed()
	{
		return compressed;
	}

	public void setCompressed(boolean compressed)
	{
		this.compressed = compressed;
	}

	public boolean isEncrypted()
	{
		return encrypted;
	}

	public void setEncrypted(boolean encrypted)
	{
		this.encrypted = encrypted;
	}

	/**
	 * The same entry as the other: same name and type, and, when asked, the same last-modified
	 * time and the same size.
	 */
	public boolean matches(FileEntry2 other, boolean bCompareTime, boolean bCompareSize)
	{
		// This entry's name must not be null; a null other gives false. Two unknown (-1) times or
		// sizes count as equal.
		return other != null && name.equals(other.name) && type == other.type
			&& (!bCompareTime || lastModified == other.lastModified) && (!bCompareSize || size == other.size);
	}

	/**
	 * A folder the operating system hides (its name starts with a dot).
	 */
	public boolean isOsHiddenFolder()
	{
		// Any directory name with a leading dot counts, "." and ".." included.
		return type == FileSystemObjectType.DIRECTORY && name.startsWith(".");
	}

	/**
	 * This class has no digest folders: the three methods below always give false, false and null.
	 */
	public boolean isDigestFolder()
	{
		return false;
	}

	public boolean isInDigestFolder()
	{
		return false;
	}

	public String getDigestFolderName()
	{
		return null;
	}

	@Override
	public String toString()
	{
		return name + " (" + type + ", " + size + " bytes)";
	}

	public void setType(FileSystemObjectType type)
	{
		this.type = type;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	/** The CRC32 of the stored data, -1 when not known. */
	public int getChecksum()
	{
		return checksum;
	}

	public void setChecksum(int checksum)
	{
		this.checksum = checksum;
	}

	/** Whether the entry is known to exist on the destination. */
	public boolean isExists()
	{
		return exists;
	}

	public void setExists(boolean exists)
	{
		this.exists = exists;
	}

	/** Whether the stored data is known to be whole. */
	public boolean isValid()
	{
		return valid;
	}

	public void setValid(boolean valid)
	{
		this.valid = valid;
	}
}
