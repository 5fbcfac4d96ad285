package com.ixdaria.restore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

/**
 * Works out a chunk's checksum of a given type, in the hex form the index keeps it ("" for DUMMY).
 */
public class ChecksumCalculator
{
	public static String calculate(byte[] data, int off, int len, ChecksumType type)
	{
		// A null type, or DUMMY, whose algorithm is null, gives "".
		if (type == null || type.getAlgorithm() == null)
			return "";
		// CRC32 is not a MessageDigest, so it is handled before the lookup.
		if (type == ChecksumType.CRC32)
		{
			CRC32 c = new CRC32();
			c.update(data, off, len);
			// The value is zero-padded to 8 hex digits; for example, 0x1a2b gives "00001a2b".
			return String.format("%08x", c.getValue());
		}
		try
		{
			MessageDigest md = MessageDigest.getInstance(type.getAlgorithm());
			md.update(data, off, len);
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest())
				sb.append(String.format("%02x", b & 0xFF));
			return sb.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			// MD5, SHA-1 and SHA-256 must be present on every Java platform, so this is reached
			// only for an algorithm outside the platform's required set.
			throw new IllegalStateException(e);
		}
	}
}
