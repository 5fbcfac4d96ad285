/*
 * A file attribute for one object in a REST cloud bucket that keeps the object's full key and the
 * iterator that listed it, and fetches a file's last-modified time lazily from the storage
 * service. getLastModified returns the parent's value for directories and the cached time once it
 * is known; otherwise it asks the owner's service for the object's details in the owner's bucket.
 * parseBytes and write add the cached time (8 bytes) and then the full path after the parent's own
 * binary fields, so the two methods must keep the same order.
 */
package com.ixdaria.afc.cloud;

import com.ixdaria.afc.cloud.s3.S3ObjectMetadata;
import com.ixdaria.afc.util.BinaryUtil;
import com.ixdaria.afc.util.EncodingUtil;
import com.ixdaria.cbs.ByteWriter;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import org.jets3t.service.S3Service;
import org.jets3t.service.ServiceException;
import org.jets3t.service.model.StorageObject;

class RestCloudFolderIterator$RestCloudFileAttribute extends FileAttribute
{
	final RestCloudFolderIterator owner;

	protected String fullPath;

	/**
	 * -1 means the time is not yet known, and getLastModified queries the service while the field
	 * holds -1.
	 */
	private long cachedLastModified = -1L;

	RestCloudFolderIterator$RestCloudFileAttribute(RestCloudFolderIterator iterator, String fullPath, FileAttribute attribute)
	{
		this(iterator, fullPath, attribute.getName(), attribute.getFileSystemObjectType(), attribute
				.getLastModified(), attribute.getSize(), attribute.getCrc(), attribute.isGzip(), attribute.isEncrypt());

		// Seeds the cache from the copied attribute's time, so getLastModified can return it
		// without a service call.
		cachedLastModified = this.lastModified;
	}

	RestCloudFolderIterator$RestCloudFileAttribute(RestCloudFolderIterator iterator, String fullPath, String name, IConstant$FileSystemObjectType fileType, long lastModified, long size, int crc32, boolean gzip, boolean encrypt)
	{
		super(name, fileType, lastModified, size, crc32, gzip, encrypt);

		owner = iterator;
		this.fullPath = fullPath;
	}

	@Override
	public long getLastModified()
	{
		if (getFileSystemObjectType() == IConstant$FileSystemObjectType.DIRECTORY) { return super.getLastModified(); }

		if (cachedLastModified != -1)
		{
			return cachedLastModified;
		}

		String msgPrefix = "[" + owner.getClassName() + ".RestCloudFileAttribute.getLastModified] ";

		if (DEBUG_ENABLED)
		{
			String debugMsg = MessageFormat.format(msgPrefix + "sFullPath=''{0}''", this.fullPath);
			System.out.println(debugMsg);
		}

		try
		{
			StorageObject objectDetails = owner.service.getObjectDetails(owner.bucket, fullPath);
			// For any other service type the cache stays -1 and -1 is returned, so the next call
			// queries the service again.
			if ((owner.service instanceof S3Service))
			{
				cachedLastModified = S3ObjectMetadata.parse(objectDetails).getLastModified();
			}
			return cachedLastModified;
		} catch (ServiceException e)
		{
			String errMsg = "[" + owner.getClassName() + ".RestCloudFileAttribute.getLastModified] Failed to object last modified date";
			throw new RuntimeException(errMsg, e);
		}
	}

	@Override
	public int parseBytes(byte[] source, int ofs, int size)
	{
		try
		{
			int pos = super.parseBytes(source, ofs, size);

			// The parent returns the offset just past its own fields, and the 8-byte time written
			// by write is read from there.
			cachedLastModified = BinaryUtil.toLong(source, pos, true);
			pos += 8;

			StringBuffer buf = new StringBuffer(1024);

			pos = EncodingUtil.readString(source, pos, true, "UTF8", buf);

			fullPath = buf.toString();

			return pos;
		} catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException("[RestCloudFileAttribute.parseBytes] Unexpected UnsupportedEncodingException", e);
		}
	}

	@Override
	public int write(ByteWriter raw)
	{
		super.write(raw);

		// Must match parseBytes: the time comes first, then the path.
		raw.writeLong(cachedLastModified);
		raw.writeString(fullPath);

		// Returns the writer's total size after writing, not only the bytes added by this call.
		return raw.size();
	}
}
