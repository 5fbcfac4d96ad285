package com.ixdaria.backup;

/**
 * One entry of a destination listing: its name, type, time, size, version (-1 for none) and
 * whether it is stored compressed and encrypted.
 */
public class CloudEntry
{
	private String name;
	private EntryType type;
	private long lastModified;
	private long size;
	private long version;
	private boolean compressed;
	private boolean encrypted;

	/** An empty entry, to be filled by parseBytes. */
	public CloudEntry()
	{
	}

	public CloudEntry(String name, EntryType type)
	{
		// Time and size are -1, there is no version (-1) and neither flag is set.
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

	/**
	 * The two modes are not kept; only the two flags are.
	 */
	public CloudEntry(String name, EntryType type, long lastModified, long size, long version, EncryptionMode encryptionMode,
			CompressionMode compressionMode, boolean compressed, boolean encrypted)
	{
		this(name, type, lastModified, size, version, compressed, encrypted);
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
		// This entry's name must not be null.
		if (other == null || !name.equals(other.name) || type != other.type)
			return false;
		// Transformed copies compare only the whole seconds of their times, not their sizes: 12345
		// ms and 12999 ms both give 12.
		if (transformed)
			return lastModified / 1000 == other.lastModified / 1000;
		return size == other.size && lastModified == other.lastModified;
	}

	/** Writes the entry: name, type, time, size, version and the two flags; gives the length written. */
	public int writeBytes(ByteArrayBuilder stream)
	{
		stream.writeString(name);
		stream.writeString(type == null ? null : type.name());
		stream.writeLong(lastModified);
		stream.writeLong(size);
		stream.writeLong(version);
		// Bit 1 marks compressed and bit 2 marks encrypted; an entry that is both writes 3.
		stream.writeInt((compressed ? 1 : 0) | (encrypted ? 2 : 0));
		return stream.getLength();
	}

	/** Reads what writeBytes wrote, from buf at offset; gives the offset after it. */
	public int parseBytes(byte[] buf, int offset, int length)
	{
		// The position starts at offset, so the value returned is an absolute offset into buf, not
		// a count. Reading past offset + length throws BufferUnderflowException.
		java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(buf, offset, length);
		name = readString(b);
		String t = readString(b);
		// A name that is not an EntryType constant throws IllegalArgumentException.
		type = t == null ? null : EntryType.valueOf(t);
		// The fields are read in the order writeBytes writes them.
		lastModified = b.getLong();
		size = b.getLong();
		version = b.getLong();
		int flags = b.getInt();
		compressed = (flags & 1) != 0;
		encrypted = (flags & 2) != 0;
		return b.position();
	}

	private static String readString(java.nio.ByteBuffer b)
	{
		int len = b.getInt();
		// A negative length reads as null.
		if (len < 0)
			return null;
		// b.array() is buf itself and the position is absolute, so the string starts at the right
		// byte.
		String s = new String(b.array(), b.position(), len, java.nio.charset.StandardCharsets.UTF_8);
		b.position(b.position() + len);
		return s;
	}

	public Object copy()
	{
		// The copy is always a plain CloudEntry; the fields of a subclass are not carried over.
		return new CloudEntry(name, type, lastModified, size, version, compressed, encrypted);
	}

	@Override
	public String toString()
	{
		return name;
	}

	/** The entry's path: its name, for an entry read without its folder. */
	public String getPath()
	{
		return name;
	}

	/** The entry's kind, size and time as a file attribute. */
	public FileAttribute getAttribute()
	{
		FileAttribute a = new FileAttribute();
		a.setDestinationFileName(name);
		a.setFileSize(size);
		a.setLastModified(lastModified);
		// An entry with a null type is taken as a file.
		a.setType(type != null && type.isDirectory() ? com.ixdaria.ani.fsutil.FileType.DIRECTORY : com.ixdaria.ani.fsutil.FileType.FILE);
		return a;
	}
}
