/*
 * Reads and writes a fixed 512-byte disk image footer as a sequence of fields at fixed offsets.
 * The static read builds an instance by parsing from offset 0, and write emits the same fields in
 * the same order, so a parsed footer can be written back. Its state is the protected fields, which
 * parse fills and write reads.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.util.ByteUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class VhdFooter
{
	protected String cookie;
	
	protected int features;
	
	protected int fileFormatVersion;
	
	protected long dataOffset;
	
	protected int timestamp;
	
	// Creator Version
	protected int creatorVersion;
	
	protected int creatorHostOs;
	
	protected String creatorApplication;
	
	// The original size of the image
	protected long originalSize;
	
	// The current size of the image
	protected long currentSize;
	
	protected int diskGeometry;
	
	// The type of the disk
	protected int diskType;
	
	protected int checksum;
	
	// Unique Id
	protected byte[] uniqueId = new byte[16];
	
	// Saved State
	protected boolean savedState;
	
	// Reserved bytes
	protected byte[] reserved = new byte[427];
	
	/**
	 * Returns a new footer parsed from the whole array; the position that parse returns is
	 * discarded.
	 */
	public static VhdFooter read(byte arg[]) throws IOException
	{
		VhdFooter fd0 = new VhdFooter();
		fd0.parse(arg, 0);
		return fd0;
	}
	
	/**
	 * Requires exactly 512 bytes; parse errors are printed and swallowed.
	 */
	public int parse(byte arg[], int idx) throws IOException
	{
		int size = 512;
		// The check is on the whole array's length rather than the bytes after idx, so callers
		// hand over the footer alone and parse from 0, as read does.
		if (arg.length != size)
			throw new IOException("Invalid VHD footer");
		
		int i = idx;
		
		try
		{
			// Each field advances i by its width: 8+4+4+8+4+4+4+4+8+8+4+4+4+16 = 84 bytes come
			// before the saved-state byte.
			byte bCookie[] = new byte[8];
			System.arraycopy(arg, i, bCookie, 0, bCookie.length);
			i += bCookie.length;
			cookie = new String(bCookie, "UTF-8");
			
			features = ByteUtil.readInt(arg, i, true);
			i += 4;
			
			fileFormatVersion = ByteUtil.readInt(arg, i, true);
			i += 4;
			
			dataOffset = ByteUtil.readLong(arg, i, true);
			i += 8;
			
			timestamp = ByteUtil.readInt(arg, i, true);
			i += 4;
			
			byte bapp[] = new byte[4];
			System.arraycopy(arg, i, bapp, 0, bapp.length);
			creatorApplication = new String(bapp, "UTF-8");
			i += bapp.length;
			
			creatorVersion = ByteUtil.readInt(arg, i, true);
			i += 4;
			
			creatorHostOs = ByteUtil.readInt(arg, i, true);
			i += 4;
			
			originalSize = ByteUtil.readLong(arg, i, true);
			i += 8;
			
			currentSize = ByteUtil.readLong(arg, i, true);
			i += 8;
			
			diskGeometry = ByteUtil.readInt(arg, i, true);
			i += 4;
			
			diskType = ByteUtil.readInt(arg, i, true);
			i += 4;
			
			checksum = ByteUtil.readInt(arg, i, true);
			i += 4;
			
			System.arraycopy(arg, i, uniqueId, 0, uniqueId.length);
			i += uniqueId.length;
			
			// A single byte; the 427 reserved bytes after it complete the 512.
			savedState = ByteUtil.readBoolean(arg, i);
			i += 1;
			
			System.arraycopy(arg, i, reserved, 0, reserved.length);
			i += reserved.length;
			
		}
		catch (Exception e)
		{
			// The exception is swallowed, so the returned i shows how far parsing got, and fields
			// after that point keep their default values.
			e.printStackTrace();
		}
		
		return i;
	}
	
	public int getDiskType()
	{
		return diskType;
	}
	
	public long getOriginalSize()
	{
		return originalSize;
	}
	
	// Writes the fields of this footer into the array starting at idx
	// and returns the index after the last written byte
	public int write(byte[] bytes, int idx) throws UnsupportedEncodingException
	{
		int i = idx;
		
		// The output lines up with parse offsets only if cookie encodes to 8 UTF-8 bytes and
		// creatorApplication to 4. A full write then ends at idx + 512, so the array needs that
		// much room from idx.
		i = ByteUtil.writeBytes(cookie.getBytes("UTF-8"), bytes, i);
		
		i = ByteUtil.writeInt(features, bytes, i, true);
		
		i = ByteUtil.writeInt(fileFormatVersion, bytes, i, true);
		
		i = ByteUtil.writeLong(dataOffset, bytes, i, true);
		
		i = ByteUtil.writeInt(timestamp, bytes, i, true);
		
		i = ByteUtil.writeBytes(creatorApplication.getBytes("UTF-8"), bytes, i);
		
		i = ByteUtil.writeInt(creatorVersion, bytes, i, true);
		
		i = ByteUtil.writeInt(creatorHostOs, bytes, i, true);
		
		i = ByteUtil.writeLong(originalSize, bytes, i, true);
		
		i = ByteUtil.writeLong(currentSize, bytes, i, true);
		
		i = ByteUtil.writeInt(diskGeometry, bytes, i, true);
		
		i = ByteUtil.writeInt(diskType, bytes, i, true);
		
		i = ByteUtil.writeInt(checksum, bytes, i, true);
		
		i = ByteUtil.writeBytes(uniqueId, bytes, i);
		
		i = ByteUtil.writeBoolean(savedState, bytes, i);
		
		i = ByteUtil.writeBytes(reserved, bytes, i);
		
		return i;
	}
}
