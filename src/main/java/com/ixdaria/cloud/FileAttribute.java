package com.ixdaria.cloud;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import com.ixdaria.afc.util.ByteUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.fsutil.FileType;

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
	protected int attributes;
	protected BpTreeKey key;
	protected FileTimestamps timestamps;
	protected BlockPoolInfo blockPoolInfo;
	protected DataPoolInfo dataPoolInfo;

	/**
	 * The name of a placeholder entry.
	 */
	public static final String DEFAULT_NAME = "";

	/**
	 * The name of an empty entry.
	 */
	public static final String EMPTY_NAME = "";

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

	public FileAttribute(String name, FsoType type, long lastModified, long size, int crc)
	{
		this(name, type, lastModified, size, crc, false, false);
	}

	public FileAttribute(String name, FsoType type, long lastModified, long size, int crc, BlockPoolInfo blockPoolInfo, DataPoolInfo dataPoolInfo, boolean gzipped, boolean encrypted)
	{
		this(name, type, lastModified, size, crc, gzipped, encrypted);
		this.blockPoolInfo = blockPoolInfo;
		this.dataPoolInfo = dataPoolInfo;
	}

	/**
	 * An attribute of a provider's listing: the type as the listing gives it, the file attribute
	 * flags (-1 for none), the tree key and the timestamps it came with.
	 */
	public FileAttribute(String name, FileType fileType, long modTime, long size, int attributes, BpTreeKey key, FileTimestamps timestamps, boolean compressed, boolean encrypted)
	{
		this(name, fileType == FileType.DIRECTORY ? FsoType.DIRECTORY : FsoType.FILE, modTime, size, attributes, key, timestamps, compressed, encrypted);
	}

	public FileAttribute(String name, FsoType type, long modTime, long size, int attributes, BpTreeKey key, FileTimestamps timestamps, boolean compressed, boolean encrypted)
	{
		this(name, type, modTime, size, 0, compressed, encrypted);
		this.attributes = attributes;
		this.key = key;
		this.timestamps = timestamps;
	}

	public FileAttribute(String name, FileType fileType, long modTime, long size, int attributes, boolean compressed, boolean encrypted)
	{
		this(name, fileType, modTime, size, attributes, null, null, compressed, encrypted);
	}

	public String getFileName()
	{
		return name;
	}

	public FileType getFileType()
	{
		return type == FsoType.DIRECTORY ? FileType.DIRECTORY : FileType.FILE;
	}

	public long getModTime()
	{
		return lastModified;
	}

	public int getAttributes()
	{
		return attributes;
	}

	public BpTreeKey getKey()
	{
		return key;
	}

	public BpTreeKey getBpTreeKey()
	{
		return key;
	}

	public BlockPoolInfo getBlockPoolInfo()
	{
		return blockPoolInfo;
	}

	public DataPoolInfo getDataPoolInfo()
	{
		return dataPoolInfo;
	}

	public FileTimestamps getTimestamps()
	{
		return timestamps;
	}

	public boolean isCompressed()
	{
		return gzipped;
	}

	/**
	 * The first storage flag, as the listings that check stored files for gzip name it.
	 */
	public boolean isCheckGzip()
	{
		return gzipped;
	}

	/**
	 * The second storage flag, as the listings that drop hidden files name it.
	 */
	public boolean isNoHidden()
	{
		return encrypted;
	}

	/**
	 * The provider's ID of the object; none here.
	 */
	public String getId()
	{
		return null;
	}

	public boolean isValid()
	{
		return name != null;
	}

	public Object copy()
	{
		FileAttribute copy = new FileAttribute(name, getFileType(), lastModified, size, attributes, key, timestamps, gzipped, encrypted);
		copy.crc = crc;
		copy.blockPoolInfo = blockPoolInfo;
		copy.dataPoolInfo = dataPoolInfo;
		return copy;
	}

	/**
	 * Writes the name, type, time, size, attribute flags and storage flags; a subclass writes
	 * its fields after these. Gives the length written.
	 */
	public int writeBytes(ByteWriter writer)
	{
		writer.writeString(name);
		writer.writeByte(type.ordinal());
		writer.writeLong(lastModified);
		writer.writeLong(size);
		writer.writeInt(attributes);
		writer.writeInt(crc);
		writer.writeBoolean(gzipped);
		writer.writeBoolean(encrypted);
		return writer.getLength();
	}

	public int writeTo(ByteWriter writer)
	{
		return writeBytes(writer);
	}

	/**
	 * Reads what writeBytes wrote, from the offset; gives the offset after it.
	 */
	public int parseBytes(byte[] data, int offset, int length)
	{
		try
		{
			StringBuffer sb = new StringBuffer();
			offset = StringUtil.readString(data, offset, true, "UTF8", sb);
			name = sb.toString();
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException("[FileAttribute.parseBytes] Unexpected UnsupportedEncodingException", e);
		}
		type = FsoType.values()[data[offset++]];
		lastModified = ByteUtil.readLong(data, offset, true);
		size = ByteUtil.readLong(data, offset + 8, true);
		attributes = ByteUtil.readInt(data, offset + 16, true);
		crc = ByteUtil.readInt(data, offset + 20, true);
		gzipped = ByteUtil.readBoolean(data, offset + 24);
		encrypted = ByteUtil.readBoolean(data, offset + 25);
		return offset + 26;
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

	/**
	 * Stores the attribute in its byte layout (writeTo), so a subclass's fields go with it.
	 */
	protected void writeFields(DataOutput out) throws IOException
	{
		ByteWriter writer = new ByteWriter();
		int iLength = writeTo(writer);
		out.writeInt(iLength);
		out.write(writer.toByteArray(), 0, iLength);
	}

	protected void readFields(DataInput in) throws IOException
	{
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		parseBytes(data, 0, data.length);
	}

	public String toString()
	{
		return type + " " + name + " size=" + size + " lastModified=" + lastModified;
	}
}
