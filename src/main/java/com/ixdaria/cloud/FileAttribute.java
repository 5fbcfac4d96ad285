package com.ixdaria.cloud;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The name, type, time, size and storage flags of a file or folder on a cloud destination.
 * It is stored as the value of a cache table; a subclass with more fields writes and reads them
 * in writeFields and readFields.
 */
public class FileAttribute implements BpTreeValue
{
	protected String name;
	protected FsoType type;
	protected long lastModified;
	protected long size;
	protected int crc;
	protected boolean gzipped;
	protected boolean encrypted;

	public FileAttribute()
	{
		this("", FsoType.FILE, 0L, 0L, 0, false, false);
	}

	public FileAttribute(String name, FsoType type, long lastModified, long size, int crc, boolean gzipped, boolean encrypted)
	{
		this.name = name;
		this.type = type;
		this.lastModified = lastModified;
		this.size = size;
		this.crc = crc;
		this.gzipped = gzipped;
		this.encrypted = encrypted;
	}

	public String getName()
	{
		return name;
	}

	public FsoType getType()
	{
		return type;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	public long getSize()
	{
		return size;
	}

	public int getCrc()
	{
		return crc;
	}

	public boolean isGzipped()
	{
		return gzipped;
	}

	public boolean isEncrypted()
	{
		return encrypted;
	}

	public final void write(DataOutput out) throws IOException
	{
		writeFields(out);
	}

	/**
	 * Reads an attribute of this instance's class.
	 */
	public final BpTreeValue read(DataInput in) throws IOException
	{
		try
		{
			FileAttribute fAtt = getClass().getDeclaredConstructor().newInstance();
			fAtt.readFields(in);
			return fAtt;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IOException("[FileAttribute.read] No default constructor in " + getClass().getName(), e);
		}
	}

	protected void writeFields(DataOutput out) throws IOException
	{
		out.writeUTF(name);
		out.writeByte(type.ordinal());
		out.writeLong(lastModified);
		out.writeLong(size);
		out.writeInt(crc);
		out.writeBoolean(gzipped);
		out.writeBoolean(encrypted);
	}

	protected void readFields(DataInput in) throws IOException
	{
		name = in.readUTF();
		type = FsoType.values()[in.readByte()];
		lastModified = in.readLong();
		size = in.readLong();
		crc = in.readInt();
		gzipped = in.readBoolean();
		encrypted = in.readBoolean();
	}

	public String toString()
	{
		return type + " " + name + " size=" + size + " lastModified=" + lastModified;
	}
}
