/*
 * Adds a full path to the base file attribute and carries it through binary serialization and
 * copying. parseBytes and write handle the base fields first and the path second, so the two must
 * keep that order for a written record to read back.
 */
package com.ixdaria.afc.cloud.s3;

import com.ixdaria.afc.cloud.FileAttribute;
import com.ixdaria.afc.cloud.IConstant;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.cbs.ByteArrayWriter;

import java.io.UnsupportedEncodingException;

public class S3FileAttribute extends FileAttribute
{
	/**
	 * Written after the base fields in the binary form; stays null after the no-argument
	 * constructor until parseBytes fills it.
	 */
	protected String fullPath;

	public S3FileAttribute()
	{
	}


	public S3FileAttribute(String fullPath, FileAttribute parent)
	{
		// Takes the name and every other attribute from the parent; only the path is new.
		this(fullPath, parent.getName(), parent);
	}

	
	public S3FileAttribute(String fullPath, String name, FileAttribute parent)
	{
		this(fullPath, name, parent.getFileSystemObjectType(), parent.getLastModified(), parent.getSize(), parent.getCrc(), parent.isGzip(), parent.isEncrypt());
	}


	public S3FileAttribute(String fullPath, String name, IConstant.FileSystemObjectType type, long lastModified, long length, int crc, boolean gzip, boolean encrypt)
	{
		super(name, type, lastModified, length, crc, gzip, encrypt);
		this.fullPath = fullPath;
	}
	
	
	public S3FileAttribute(S3FileAttribute src)
	{
		// Passing the source as parent copies its name, type, time, size, crc and flags through
		// the chained constructors.
		this(src.fullPath, src);
	}


	@Override
	public int parseBytes(byte[] b, int offset, int version) {
		try {
			int ofs = super.parseBytes(b, offset, version);
			StringBuffer buf = new StringBuffer(1024);
			ofs = StringUtil.readString(b, ofs, true, "UTF8", buf);
			fullPath = buf.toString();
			return ofs;

		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("[S3FileAttribute.parseBytes] Unexpected UnsupportedEncodingException", e);
		}
	}


	@Override
	public int write(ByteArrayWriter writer)
	{
		super.write(writer);
		writer.writeString(fullPath);
		return writer.getLength();
	}


    @Override
	public S3FileAttribute copy()
	{
		return new S3FileAttribute(this);
	}


	public String getFullPath()
	{
		return fullPath;
	}

}
