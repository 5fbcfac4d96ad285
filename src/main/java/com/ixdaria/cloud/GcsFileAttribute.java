package com.ixdaria.cloud;

import com.ixdaria.afc.util.ByteUtil;
import com.ixdaria.afc.util.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 *  This class is extended from {@link FileAttribute} and adding 
 *  more attributes from gcs. The attributes are 
 *  listed below,
 *  
 *  <ul>
 *  <li>objectKey - the object key in gcs
 *  <li>refCount - a reference count
 *  </ul>
 *  
 *  This class can be directly written into listcache.
 *  The layout are listed below,
 *  
 *  	<ul>
 *  	<li>The layout of {@link FileAttribute}.
 *  	<li>objectKey as String
 *  	<li>refCount as integer
 *  </ul>           
 */

public class GcsFileAttribute extends FileAttribute 
{

	/**
	 * Class constructor.
	 */	
	public GcsFileAttribute() {
		
	}

	/**
	 * @param objectKey - The object key in GCS
	 * @param sFileName - the source file name of this entry in the backup file
	 * @param fsoType - file system object type of this entry
	 * @param lastModified - timestamp of source file last modified of this entry
	 * @param size - the source exist size of this entry
	 * @param crc - the checksum value of this entry
	 */
	public GcsFileAttribute(
			String objectKey,
			String sFileName, 
			FsoType fsoType, 
			long lastModified, 
			long size, 
			int crc) 
	{
		// A new attribute starts with a reference count of zero.
		this(objectKey, 0, sFileName, fsoType, lastModified, size, crc);
	}

	/**
	 * @param objectKey - The object key in GCS
	 * @param refCount - the reference count
	 * @param sFileName - the source file name of this entry in the backup file
	 * @param fsoType - file system object type of this entry
	 * @param lastModified - timestamp of source file last modified of this entry
	 * @param size - the source exist size of this entry
	 * @param crc - the checksum value of this entry
	 */
	public GcsFileAttribute(
			String objectKey,
			int refCount,
			String sFileName, 
			FsoType fsoType, 
			long lastModified, 
			long size, 
			int crc) 
	{
		super(sFileName, fsoType, lastModified, size, crc);
		this.objectKey = objectKey;
		this.refCount = refCount;
	}

	/**
	 * @param objectKey - The object key in GCS
	 * @param refCount - the reference count
	 * @param sFileName - the source file name of this entry in the backup file
	 * @param fsoType - file system object type of this entry
	 * @param lastModified - timestamp of source file last modified of this entry
	 * @param size - the source exist size of this entry
	 * @param crc - the checksum value of this entry
	 */
	public GcsFileAttribute(
			String objectKey,
			int refCount,
			String sFileName, 
			FsoType fsoType, 
			long lastModified, 
			long size, 
			int crc,
			BlockPoolInfo blockPoolInfo,
			DataPoolInfo dataPoolInfo,
			boolean gzipped,
			boolean encrypted
			) 
	{
		super(sFileName, fsoType, lastModified, size, crc, blockPoolInfo, dataPoolInfo, gzipped, encrypted);
		this.objectKey = objectKey;
		this.refCount = refCount;
	}

	/**
	 * @param attr - the source attribute for copying
	 */
	public GcsFileAttribute(GcsFileAttribute attr)
	{
		this(attr.getName(), attr);
	}

	/**
	 * @param sFileName - new file name
	 * @param attr - the source attribute for coping
	 */
	public GcsFileAttribute(String sFileName, GcsFileAttribute attr)
	{
		// Copies keep the object key and reference count; only the name can change.
		this(attr.getObjectKey(), attr.getRefCount(), sFileName, attr);
	}

	/**
	 * @param objectKey - The object key in GCS
	 * @param file - the source file name of this entry in the backup file
	 * @param attr - a source attribute object for coping all other attributes.
	 */
	public GcsFileAttribute(String objectKey, String file, FileAttribute attr) {
		this(objectKey, 0, file, attr);
	}

	/**
	 * @param objectKey - The object key in GCS
	 * @param refCount - the reference count
	 * @param file - the source file name of this entry in the backup file
	 * @param attr - a source attribute object for coping all other attributes.
	 */
	public GcsFileAttribute(String objectKey, int refCount, String file, FileAttribute attr) {
		this(objectKey, refCount, 
				file, 
				attr.getType(), 
				attr.getLastModified(), 
				attr.getSize(), 
				attr.getCrc(),
				attr.getBlockPoolInfo(),
				attr.getDataPoolInfo(),
				attr.isGzipped(),
				attr.isEncrypted() );
	}

	/**
	 * @return the objectKey
	 */
	public String getObjectKey() {
		return objectKey;
	}

	/**
	 * @return the refCount
	 */
	public int getRefCount() {
		return refCount;
	}

	public synchronized void incRefCount() 
	{
		refCount ++;
	}

	public synchronized void decRefCount() 
	{
		// The count never drops below zero; extra decrements are ignored.
		if (this.refCount > 0)
			
			this.refCount --;
	}

	/*
	 * 	- bytes[]: input array.
	 *  - offset:  start of array.
	 *  - length:  length of array.
	 */
	@Override
	public int parseBytes(byte[] bytes, int offset, int length) {

		// The layout follows the order used in writeTo: the base fields, then the UTF-8 key, then
		// a 4-byte int. Reading and writing must stay in the same order.
		int nextOffset = super.parseBytes(bytes, offset, length);

		try {
			// object key
			StringBuffer sb = null;
			sb = new StringBuffer(1024);
			nextOffset = StringUtil.readString(bytes, nextOffset, 
					true, "UTF8", sb);

			this.objectKey = sb.toString();

			// extract refCount
			this.refCount = ByteUtil.readInt(bytes, nextOffset,
					true);

			nextOffset += 4;

		}
		catch(UnsupportedEncodingException e)
		{
			throw new RuntimeException(
					"[GCSFileAttribute.parseBytes] Unexpected UnsupportedEncodingException", e);
		}

		return nextOffset;
	}

	@Override
	public int writeTo(ByteWriter buffer)
	{

		super.writeTo(buffer);
		buffer.writeString(this.objectKey);


		// refCount
		buffer.writeInt(refCount);

		// Returns the writer's total length, not just the bytes this object added.
		return buffer.getLength();
	}

	@Override
	public Object copy() {
		return new GcsFileAttribute(this);
	}

	private String objectKey;
	private int refCount;

}
