package com.ixdaria.backup;

/**
 * One entry of a destination listing: its name, type, time, size, version (-1 for none) and
 * whether it is stored compressed and encrypted.
 */
public class CloudEntry
{
	private final String name;
	private final EntryType type;
	private long lastModified;
	private final long size;
	private final long version;
	private final boolean compressed;
	private final boolean encrypted;

	public CloudEntry(String name, EntryType type)
	{
		this(name, type, -1, -1, -1, false, false);
	}

	public CloudEntry(String name, EntryType type, long lastModified, long size, long version, boolean compressed,
			boolean encrypted)
	{
		this.name = name;
		this.type = type;
		this.lastModified = lastModified;
		this.size = size;
		this.version = version;
		this.compressed = compressed;
		this.encrypted = encrypted;
	}

	public String getName()
	{
		return name;
	}

	public EntryType getType()
	{
		return type;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	public void setLastModified(long lastModified)
	{
		this.lastModified = lastModified;
	}

	public long getSize()
	{
		return size;
	}

	public long getVersion()
	{
		return version;
	}

	public boolean isCompressed()
	{
		return compressed;
	}

	public boolean isEncrypted()
	{
		return encrypted;
	}

	/**
	 * Same name, type and size; the time counts too unless the copies are transformed (a
	 * compressed or encrypted copy keeps the time in its name, to the second).
	 */
	public boolean isSameAs(CloudEntry other, boolean transformed)
	{
		if (other == null || !name.equals(other.name) || type != other.type)
			return false;
		if (transformed)
			return lastModified / 1000 == other.lastModified / 1000;
		return size == other.size && lastModified == other.lastModified;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
