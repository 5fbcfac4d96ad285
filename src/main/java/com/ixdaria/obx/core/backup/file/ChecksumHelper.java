package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.IndexRestoreException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Checksum;

/**
 * The checksums of the files a transfer moved (CRC32 of the bytes as written), by the transfer
 * registry's key of the file (CloudManager.getTransferRegistry().getKey); and the check of a
 * rebuilt index file against the size and CRC32 its metadata give.
 */
public class ChecksumHelper
{
	/**
	 * Transfers record their checksums from several threads. A null key or checksum throws
	 * NullPointerException, and a later put under the same key replaces the earlier one.
	 */
	private final Map<String, Checksum> checksums = new ConcurrentHashMap<String, Checksum>();

	/** A helper for the transfers of the connection's jobs. */
	public ChecksumHelper(CloudConnector connector)
	{
	}

	public void setChecksum(String key, Checksum checksum)
	{
		checksums.put(key, checksum);
	}

	/** The checksum of a transferred file; null when the transfer recorded none. */
	public Checksum getChecksum(String key)
	{
		return checksums.get(key);
	}

	/** Fails when a file's length or CRC32 is not the expected one. */
	public static void verify(CloudConnector connector, String path, long length, long expectedLength, int checksum, int expectedChecksum) throws IndexRestoreException
	{
		// Both the length and the CRC32 must match; the message shows the CRC values in hex.
		if (length != expectedLength || checksum != expectedChecksum)
		{
			throw new IndexRestoreException("Checksum of \"" + path + "\" is not correct (size " + length + ", expected " + expectedLength
				+ "; CRC32 " + Integer.toHexString(checksum) + ", expected " + Integer.toHexString(expectedChecksum) + ")");
		}
	}
}
