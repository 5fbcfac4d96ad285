package com.ixdaria.restore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads one entry's whole stored file from its set's store (ChunkReader.open), chunk after chunk
 * in file order: pieces of at most 4 MiB, decoded (ChunkReader.wrapStream) when asked. The store
 * keeps no key for it, so no key is asked for.
 */
class StoredFileChunkReader extends ChunkReader
{
	static final int PIECE = 4 * 1024 * 1024;

	private final boolean decode;

	private InputStream in;

	StoredFileChunkReader(BackupSetInfo store, FileEntry entry, boolean decode)
	{
		// No key or other source is passed, since the store keeps no key for this file.
		super(store, null, null);
		this.restoreFile = entry;
		this.v2File = true;
		this.decode = decode;
	}

	/**
	 * The chunk's bytes, read on from where the previous chunk ended; fewer than its size only at
	 * the end of the file.
	 */
	@Override
	public synchronized int readChunk(ChunkKey k, byte[] buffer, int pos) throws ReadFailureException
	{
		try
		{
			// After release every read fails rather than reopening the file.
			if (released)
				throw new InterruptedException("Interrupted");
			// Opened once, on the first chunk. Every later chunk goes on from the same stream, so
			// the chunks must be read in order; k does not seek.
			if (in == null)
				in = openStream(k, null, false);
			int done = 0;
			while (done < k.getSize())
			{
				// Loops because one read may return less than asked.
				int read = in.read(buffer, pos + done, k.getSize() - done);
				if (read < 0)
					break;
				done += read;
			}
			return done;
		}
		catch (Throwable e)
		{
			// Every failure, interrupts included, is wrapped as a ReadFailureException.
			throw new ReadFailureException("Fail to read from source", e);
		}
	}

	@Override
	protected InputStream openStream(ChunkKey k, String encryptionKey, boolean rekeyed) throws IOException, InterruptedException
	{
		InputStream stored = store.openSource(restoreFile.getName(), restoreFile.getFullPath(), restoreFile.getSize(),
			restoreFile.getLastModified());
		// encryptionKey is null here, so decoding goes without a key.
		return decode ? wrapStream(stored, restoreFile.getSize(), encryptionKey) : stored;
	}

	/**
	 * The chunk keys of the file, in order.
	 */
	@Override
	public Iterator openIterator()
	{
		List<ChunkKey> keys = new ArrayList<ChunkKey>();
		long size = restoreFile.getSize();
		// A 9 MiB file gives chunks of 4, 4 and 1 MiB. An empty file gives no chunks.
		for (int n = 0; (long) n * PIECE < size; n++)
			keys.add(new ChunkKey(restoreFile.getFullPath(), n, (int) Math.min(PIECE, size - (long) n * PIECE)));
		return keys.iterator();
	}

	@Override
	public synchronized void release() throws IOException
	{
		released = true;
		if (in != null)
			in.close();
		in = null;
	}
}
