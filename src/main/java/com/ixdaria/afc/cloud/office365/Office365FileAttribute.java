/*
 * A FileAttribute for an Office 365 storage entry that adds a full path and a count. The
 * constructors chain down to the two that call the parent's constructor; those given no count use
 * 0, and the StorageObject ones take type, time, size and count from the listed object. setCount,
 * incrementCount and decrementCount change the count under the object's lock, and decrementCount
 * never takes it below zero. parseBytes and write put the full path and then a 4-byte count after
 * the parent's fields, so the two methods must keep the same order. copy builds a new instance
 * with the same name through the copy constructor.
 */
package com.ixdaria.afc.cloud.office365;

import com.ixdaria.afc.cloud.FileAttribute;
import com.ixdaria.afc.cloud.IConstant$FileSystemObjectType;
import com.ixdaria.afc.cloud.restclient.StorageObject;
import com.ixdaria.afc.db.bdb.IBptree$IKey;
import com.ixdaria.afc.db.bdb.RowID;
import com.ixdaria.afc.util.BinaryUtil;
import com.ixdaria.afc.util.EncodingUtil;
import com.ixdaria.cbs.ByteWriter;

import java.io.UnsupportedEncodingException;

public class Office365FileAttribute extends FileAttribute
{
	private String fullPath;

	/**
	 * A counter that travels with the attribute and is stored after the path; it is 0 unless a
	 * constructor, setCount or parseBytes sets it.
	 */
	private int count;

	public Office365FileAttribute()
	{
		super();
	}

	public Office365FileAttribute(String fullPath, String name, IConstant$FileSystemObjectType fileType, long lastModified, long size, int crc)
	{
		this(fullPath, 0, name, fileType, lastModified, size, crc);
	}

	public Office365FileAttribute(String fullPath, int count, String name, IConstant$FileSystemObjectType fileType, long lastModified, long size, int crc)
	{
		super(name, fileType, lastModified, size, crc);

		this.fullPath = fullPath;
		this.count = count;
	}

	public Office365FileAttribute(String fullPath, String name, IConstant$FileSystemObjectType fileType, long lastModified, long size, int crc, IBptree$IKey key, RowID rowID, boolean isGzip, boolean isEncrypt)
	{
		this(fullPath, 0, name, fileType, lastModified, size, crc, key, rowID, isGzip, isEncrypt);
	}

	public Office365FileAttribute(String fullPath, int count, String name, IConstant$FileSystemObjectType fileType, long lastModified, long size, int crc, IBptree$IKey key, RowID rowID, boolean isGzip, boolean isEncrypt)
	{
		super(name, fileType, lastModified, size, crc, key, rowID, isGzip, isEncrypt);

		this.fullPath = fullPath;
		this.count = count;
	}

	public Office365FileAttribute(Office365FileAttribute attri)
	{
		this(attri.getName(), attri);
	}

	/**
	 * Lets a caller give a new name while keeping the path, count, key, row ID and flags of the
	 * given attribute.
	 */
	public Office365FileAttribute(String name, Office365FileAttribute attri)
	{
		this(attri.getFullPath(), attri.getCount(), name, attri);
	}

	public Office365FileAttribute(String fullPath, String name, FileAttribute attri)
	{
		this(fullPath, 0, name, attri);
	}

	public Office365FileAttribute(String fullPath, int count, String name, FileAttribute attri)
	{
		this(fullPath, count, name, attri.getFileSystemObjectType(), attri.getLastModified(), attri.getSize(), attri.getCrc(), attri.getKey(), attri.getRowID(), attri.isGzip(), attri.isEncrypt());
	}

	public Office365FileAttribute(StorageObject file, String fullPath, String prefix, int crc, IBptree$IKey key, RowID rowID, boolean isGzip, boolean isEncrypt)
	{
		// A folder in the listing becomes a DIRECTORY, and anything else becomes a FILE.
		this(fullPath, file.getCount(), prefix, (file.isFolder() ? IConstant$FileSystemObjectType.DIRECTORY : IConstant$FileSystemObjectType.FILE), file.getModifiedDate().getTime(), file.getSize(), crc, key, rowID, isGzip, isEncrypt);
	}

	public Office365FileAttribute(StorageObject file, String fullPath, String prefix)
	{
		// With no CRC, key or row ID, the CRC is -1, key and row ID are null, and the entry is
		// neither gzipped nor encrypted.
		this(file, fullPath, prefix, -1, null, null, false, false);
	}

	public String getFullPath()
	{
		return fullPath;
	}

	public int getCount()
	{
		return count;
	}

	public synchronized void setCount(int count)
	{
		this.count = count;
	}

	public synchronized void incrementCount()
	{
		count++;
	}

	public synchronized void decrementCount()
	{
		// Example: at 0 the call leaves the count at 0 rather than -1.
		if (count > 0)
		{
			count--;
		}
	}

	@Override
	public int parseBytes(byte[] source, int ofs, int size)
	{
		// The parent reads its own fields and returns the offset after them, and the path and
		// count are read from there.
		ofs = super.parseBytes(source, ofs, size);

		try
		{
			StringBuffer buf = new StringBuffer(1024);
			ofs = EncodingUtil.readString(source, ofs, true, "UTF8", buf);
			this.fullPath = buf.toString();

			// Reads the 4-byte count that write puts after the path.
			this.count = BinaryUtil.toInt(source, ofs, true);
			ofs += 4;

		} catch (UnsupportedEncodingException e)
		{
			// Note: Should never happen.
			throw new RuntimeException("[Office365FileAttribute.parseBytes] Unexpected UnsupportedEncodingException", e);
		}

		return ofs;
	}

	@Override
	public int write(ByteWriter raw)
	{
		super.write(raw);

		// Must match parseBytes: the path comes first, then the count.
		raw.writeString(fullPath);
		raw.writeInt(count);

		return raw.size();
	}

	@Override
	public Object copy()
	{
		return new Office365FileAttribute(this);
	}
}
