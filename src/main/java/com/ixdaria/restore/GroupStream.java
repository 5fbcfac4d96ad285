package com.ixdaria.restore;

import com.ixdaria.afc.io.PositionInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * The chunks of one bak file (a group of a v3 set): listed through the v3 chunk statement for the
 * group's job, sequence and chunk number, and read in ascending position from the bak file's
 * data, which is opened once and decrypted from its start.
 */
public abstract class GroupStream extends CloudDataSource
{
	private final ChunkInfo group;
	private final QueryChunkBlockInfoV3Statement statement;
	private PositionInputStream bakStream;

	protected GroupStream(BackupSetInfo connection, KeyRequestHandler keyRequest, ChunkInfo group, QueryChunkBlockInfoV3Statement statement,
		CacheLogger log)
	{
		super(connection, keyRequest, log);
		this.group = group;
		this.statement = statement;
	}

	@Override
	public Iterator openIterator() throws DatabaseException
	{
		return connection.queryGroupChunks(statement, group);
	}

	@Override
	protected InputStream openStream(ChunkOwner request, String key, boolean encounteredIncorrectKey)
		throws CacheFailureException, IOException, InterruptedException
	{
		// The open stream was decrypted with a key found to be incorrect, so it is dropped. It is
		// then reopened and decrypted from the start with the new key.
		if (encounteredIncorrectKey && bakStream != null)
		{
			bakStream.close();
			bakStream = null;
		}
		if (bakStream == null)
		{
			// If wrapping fails, the bak stream is closed before rethrowing so that its handle is
			// not left open.
			InputStream in = connection.openBak(group.getGroupKey());
			try
			{
				bakStream = new PositionInputStream(wrapStream(in, request.getStreamOffset(), key));
			}
			catch (Throwable e)
			{
				in.close();
				throw e;
			}
		}
		long pos = bakStream.getPosition();
		// The stream only goes forward, so chunks must be asked for in ascending position. For
		// example, a stream at 500 cannot serve a request at 300.
		if (pos > request.getPosition())
		{
			throw new CacheFailureException("Invalid read position '" + request.getPosition() + "' (" + pos + ")");
		}
		// Example: a stream at 100 and a request at 250 give a skip of 150.
		long skip = request.getPosition() - pos;
		while (skip > 0)
		{
			long n = bakStream.skip(skip);
			// skip may return 0 before the end. A single read tells the end of the file (an error)
			// from a stall (one byte advanced).
			if (n <= 0)
			{
				if (bakStream.read() < 0)
					throw new CacheFailureException("End of file");
				n = 1;
			}
			skip -= n;
		}
		// The shared stream is returned for later chunks of the group, so callers leave closing it
		// to release.
		return bakStream;
	}

	public void release() throws IOException
	{
		synchronized (this)
		{
			if (bakStream != null)
			{
				bakStream.close();
				bakStream = null;
			}
		}
	}
}
