/*
 * Base for sources that read a chunk through an opened stream: it fetches an encryption key first
 * and retries with a new key when a read fails with a key error, and wrapStream builds the
 * decrypting stream.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.DecryptStreamBuilder;
import com.ixdaria.ani.util.KeyRequestException;

import java.io.IOException;
import java.io.InputStream;

public abstract class StreamDataSource extends DataSource
{
	protected BackupSetInfo connection;
	private KeyRequestHandler keyRequest;
	protected CacheLogger log;

	protected StreamDataSource(BackupSetInfo connection, KeyRequestHandler keyRequest, CacheLogger log)
	{
		this.connection = connection;
		this.keyRequest = keyRequest;
		this.log = log;
	}

	public int read(ChunkOwner request, byte[] data, int offset) throws KeyRequestException, IncorrectKeyException, RestoreCauseException
	{
		synchronized (this)
		{
			boolean errorOccurred = false;
			EncryptionKey key = keyRequest.getKey();
			while (true)
			{
				InputStream in = null;
				try
				{
					in = openStream(request, key.getValue(), errorOccurred);
					int total = 0;
					int len = request.getLength();
					while (total < len)
					{
						// Fills request.getLength() bytes unless the stream ends first, in which
						// case the shorter total is returned.
						int readLen = in.read(data, offset + total, len - total);
						if (readLen < 0)
						{
							break;
						}
						total += readLen;
					}
					return total;
				}
				catch (Throwable e)
				{
					// An error the key handler cannot describe is fatal; a described one asks for
					// another key and reopens with errorOccurred set, with no limit on retries.
					String message = keyRequest.describeKeyError(e, null);
					if (message == null || "".equals(message))
					{
						throw new RestoreCauseException("Fail to read from source", e);
					}
					key = keyRequest.getKey(message, key);
					errorOccurred = true;
				}
			}
		}
	}

	protected abstract InputStream openStream(ChunkOwner request, String key, boolean encounteredIncorrectKey)
			throws CacheFailureException, IOException, InterruptedException;

	protected static InputStream wrapStream(InputStream in, long dataOffset, String key) throws IOException,
			InterruptedException
	{
		DecryptStreamBuilder builder = new DecryptStreamBuilder();
		builder.setOffset(dataOffset);
		if (key != null)
		{
			builder.setKey(key);
		}
		// The decrypting stream starts at dataOffset, uses a key only when one is given, and is
		// built with 65536 as its size argument.
		return builder.build(in, 65536);
	}
}
