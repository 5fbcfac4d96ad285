package com.ixdaria.restore;

import java.io.IOException;
import java.util.zip.CRC32;

/**
 * Checks restored data against the CRC-32 its index keeps (the checksum's bytes, big-endian).
 */
public class CrcUtil
{
	/**
	 * Whether len bytes of data from off have the given checksum; data the index keeps no checksum
	 * for (null) has nothing to differ from.
	 */
	public static boolean matches(byte[] data, int off, int len, RawChecksum crc)
	{
		if (crc == null)
			return true;
		try
		{
			verifyCrc(data, off, len, crc);
			return true;
		}
		catch (IOException e)
		{
			// A mismatch comes out as false here, not as an exception.
			return false;
		}
	}

	/**
	 * Throws when the CRC-32 of len bytes of data from off is not the given checksum.
	 */
	public static void verifyCrc(byte[] data, int off, int len, RawChecksum crc) throws IOException
	{
		CRC32 c = new CRC32();
		c.update(data, off, len);
		long want = 0;
		for (byte b : crc.getValue())
			want = (want << 8) | (b & 0xFF);
		if (want != c.getValue())
			throw new IOException("CRC mismatch, expected " + Long.toHexString(want) + " but was " + Long.toHexString(c.getValue()));
	}
}
