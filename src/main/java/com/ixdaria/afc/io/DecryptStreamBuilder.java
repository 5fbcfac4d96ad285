package com.ixdaria.afc.io;

import com.ixdaria.backup.DecryptingInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the plain data of a stored stream: the bytes before the offset are passed over, and the
 * rest is decrypted with the key in the form the backup writes (com.ixdaria.backup
 * EncryptingOutputStream: the IV, the key check, then AES/CBC under the key's SHA-256). Without a key the data is
 * read as stored.
 */
public class DecryptStreamBuilder
{
	private long offset = 0;
	private String key = null;

	public void setOffset(long offset)
	{
		this.offset = offset;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public InputStream build(InputStream in, int bufferSize) throws IOException
	{
		long left = offset;
		while (left > 0)
		{
			// skip may return 0 before the end; one read then tells a stall from the end.
			long n = in.skip(left);
			if (n <= 0)
			{
				// Reaching the end before the offset is an error, not a short stream.
				if (in.read() < 0)
					throw new IOException("[DecryptStreamBuilder.build] End of stream before offset " + offset);
				n = 1;
			}
			left -= n;
		}
		// A null key reads the data as stored; the result is always buffered with bufferSize.
		InputStream data = (key != null) ? new DecryptingInputStream(in, key) : in;
		return new BufferedInputStream(data, bufferSize);
	}
}
