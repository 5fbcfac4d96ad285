/*
 * Extends FileAttribute with one extra string, content, built from an Azure blob, a blob
 * directory, or another FileAttribute. Blob constructors record FileType.FILE with the blob's
 * last-modified time and length. Directory constructors record FileType.DIRECTORY with -1 for both
 * time and size. When serialised, the extra string is written after the base fields and read back
 * in the same order.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.fsutil.FileType;
import com.microsoft.azure.storage.blob.CloudBlob;
import com.microsoft.azure.storage.blob.CloudBlobDirectory;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.io.UnsupportedEncodingException;

public class AzureFileAttribute extends FileAttribute
{
	/**
	 * Holds the value passed as subDir by each constructor that sets it; writeTo appends it and
	 * parseBytes restores it.
	 */
	private String content;
	
	/**
	 * Leaves content null; parseBytes can fill it afterwards.
	 */
	public AzureFileAttribute()
	{
	}
	
	private AzureFileAttribute(ListBlobItem item, String subDir, String name, FileType type, long modTime, long size, 
							 int attr, AttributeOptions opt, AttributeFilter filter, boolean attribFlag, boolean buildSubFolder)
	{
		super(name, type, modTime, size, attr, attribFlag, buildSubFolder);
		this.content = subDir;
	}

	public AzureFileAttribute(CloudBlob item, String subDir, String name, long modTime, long size, 
			 				int attr, AttributeOptions opt, AttributeFilter filter, boolean attribFlag, boolean buildSubFolder)
	{
		this(item, subDir, name, FileType.FILE, modTime, size, attr, opt, filter, attribFlag, buildSubFolder);
	}

	public AzureFileAttribute(CloudBlob item, String subDir, String name, int attr,
			AttributeOptions opt, AttributeFilter filter, boolean attribFlag, boolean buildSubFolder)
	{
		// Time is the last-modified Date of the blob properties in milliseconds, and size is their
		// length.
		this(item, subDir, name, item.getProperties().getLastModified().getTime(), item.getProperties().getLength(), attr, opt, filter, attribFlag, buildSubFolder);
	}

	public AzureFileAttribute(CloudBlob item, String subDir, String name, boolean attribFlag, boolean buildSubFolderFlag)
	{
		// Defaults attr to -1 and passes no options or filter.
		this(item, subDir, name, -1, null, null, attribFlag, buildSubFolderFlag);
	}

	public AzureFileAttribute(CloudBlob item, String subDir, String name)
	{
		this(item, subDir, name, false, false);
	}

	/**
	 * Copies through the (subDir, source) constructor, so the base copy takes source's name and
	 * content is carried over unchanged.
	 */
	public AzureFileAttribute(AzureFileAttribute source)
	{
		this(source.content, source);
	}

	public AzureFileAttribute(String subDir, String content, FileAttribute source)
	{
		// The parameter named content goes to the base class as the name, and subDir becomes this
		// object's content.
		super(content, source);
		this.content = subDir;
	}

	public AzureFileAttribute(String subDir, FileAttribute source)
	{
		this(subDir, source.getName(), source);
	}
	
	public AzureFileAttribute(CloudBlobDirectory item, String subDir, String name, int attr, 
								AttributeOptions opt, AttributeFilter filter, boolean attribFlag, boolean buildSubFolder)
	{
		this(item, subDir, name, FileType.DIRECTORY, -1, -1, attr, opt, filter, attribFlag, buildSubFolder);
	}

	public AzureFileAttribute(CloudBlobDirectory item, String subDir, String name, boolean attribFlag, boolean buildSubFolderFlag)
	{
		this(item, subDir, name, -1, null, null, attribFlag, buildSubFolderFlag);
	}

	public AzureFileAttribute(CloudBlobDirectory item, String subDir, String name)
	{
		this(item, subDir, name, false, false);
	}

	@Override
	public AzureFileAttribute copy()
	{
		return new AzureFileAttribute(this);
	}

	@Override
	public int parseBytes(byte[] p, int offset, int read)
	{
		try
		{
			// The base fields are read first, and the offset where they end is where the extra
			// string starts; the offset after that string is returned.
			int readCount = super.parseBytes(p, offset, read);
			
			StringBuffer sb = new StringBuffer(1024);
			readCount = StringUtil.readString(p, readCount, true, "UTF8", sb);
			
			content = sb.toString();

			return readCount;
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF8 is a charset every Java runtime must support, so this path is not expected to
			// run.
			throw new RuntimeException("[AzureFileAttribute.parseBytes] Unexpected UnsupportedEncodingException", e);
		}
	}

	@Override
	public int writeTo(DataWriter writer)
	{
		super.writeTo(writer);
		
		// Written after the base fields, matching the order in which parseBytes reads them back.
		writer.write(content);
		
		return writer.length();
	}
}
