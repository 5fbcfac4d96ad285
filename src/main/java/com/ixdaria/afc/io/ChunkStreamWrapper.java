package com.ixdaria.afc.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the plain data of one stored chunk: at most the file length is read from the stored
 * stream, which is decrypted with the key as DecryptStreamBuilder does (no key: read as stored).
 */
public class ChunkStreamWrapper
{
	/**
	 * -1 means no bound.
	 */
	private long fileLength = -1;
	private String encryptionKey = null;

	public void setFileLength(long fileLength)
	{
		this.fileLength = fileLength;
	}

	public void setEncryptionKey(String encryptionKey)
	{
		this.encryptionKey = encryptionKey;
	}

	public InputStream wrap(InputStream in, int bufferSize) throws IOException
	{
		// The bound counts stored bytes, before decryption.
		if (fileLength >= 0)
			in = new Bounded(in, fileLength);
		DecryptStreamBuilder builder = new DecryptStreamBuilder();
		builder.setKey(encryptionKey);
		return builder.build(in, bufferSize);
	}

	private static class Bounded extends FilterInputStream
	{
		private long left;

		Bounded(InputStream in, long length)
		{
			super(in);
			left = length;
		}

		public int read() throws IOException
		{
			// Once left reaches 0, the stream ends even if the wrapped stream has more.
			if (left <= 0)
				return -1;
			int b = super.read();
			if (b >= 0)
				left--;
			return b;
		}

		public int read(byte[] b, int off, int len) throws IOException
		{
			if (left <= 0)
				return -1;
			// For example, left 10 and len 4096 ask for 10 bytes.
			int n = super.read(b, off, (int) Math.min(len, left));
			if (n > 0)
				left -= n;
			return n;
		}

		public long skip(long n) throws IOException
		{
			long s = super.skip(Math.min(n, left));
			left -= s;
			return s;
		}
	}
}
