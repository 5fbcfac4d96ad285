package com.ixdaria.afc.util;

import java.util.ArrayList;

/**
 * Stand-in for the Windows platform library (a native library for drives, partitions and UNC
 * paths). It is not present here: isAvailable is false and none can be made, so the callers take
 * their other paths.
 */
public class WinPlatform
{
	public static final boolean isAvailable = false;

	public WinPlatform()
	{
		throw new UnsupportedOperationException("The Windows platform library is not available");
	}

	public String[] getLogicalDrives()
	{
		throw new UnsupportedOperationException();
	}

	public long getFreeDiskSpace(String drive)
	{
		throw new UnsupportedOperationException();
	}

	public int getDriveType(String drive)
	{
		throw new UnsupportedOperationException();
	}

	public String getUNC(String drive)
	{
		throw new UnsupportedOperationException();
	}

	public void listPartitions(ArrayList result)
	{
		throw new UnsupportedOperationException();
	}

	public long createFile(String path, int desiredAccess, int flagsAndAttributes)
	{
		throw new UnsupportedOperationException();
	}

	public void seek(long handle, long pos)
	{
		throw new UnsupportedOperationException();
	}

	public void write(long handle, byte[] b, int off, int len)
	{
		throw new UnsupportedOperationException();
	}

	public void closeFile(long handle)
	{
		throw new UnsupportedOperationException();
	}

	public String getSHfolderPath(short folder)
	{
		throw new UnsupportedOperationException();
	}

	public void setRegistryString(String key, String value)
	{
		throw new UnsupportedOperationException();
	}

	public void setRegistryDWORD(String key, long value)
	{
		throw new UnsupportedOperationException();
	}
}
