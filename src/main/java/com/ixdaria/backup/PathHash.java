package com.ixdaria.backup;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A file name made from a path: the hex SHA-1 of its UTF-8 bytes.
 */
public class PathHash
{
	public static String hash(String path)
	{
		try
		{
			// Always 40 lowercase hex characters, whatever the length of the path.
			byte[] d = MessageDigest.getInstance("SHA-1").digest(path.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
			{
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform must provide SHA-1, so this is not expected.
			throw new IllegalStateException(e);
		}
	}
}
