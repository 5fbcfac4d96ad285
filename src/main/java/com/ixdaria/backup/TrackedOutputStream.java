package com.ixdaria.backup;

import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * The data stream of one index entry to storage, which knows how far the source was read: a
 * failed write is aborted (its data deleted), a write of an aborted job is cancelled after close
 * (its data deleted) or committed as far as it got. A version that is no delta takes the CRC32 of
 * its data as its checksum when the stream is closed (a delta keeps the checksum it must have).
 */
public class TrackedOutputStream extends FilterOutputStream
{
	private final CloudManager cloud;

	private final String path;

	private final BackupFileEntry entry;

	private long position;

	private long written;

	private boolean closed;

	private final java.util.zip.CRC32 crc = new java.util.zip.CRC32();

	public TrackedOutputStream(CloudManager cloud, String path, BackupFileEntry entry, long size) throws CloudException
	{
		// The size goes to the manager when the stream opens, before any data is written.
		super(cloud.getOutputStream(path, size));
		this.cloud = cloud;
		this.path = path;
		this.entry = entry;
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		out.write(b, off, len);
		// The CRC covers exactly the bytes passed on, in the same order.
		crc.update(b, off, len);
		written += len;
	}

	public void write(int b) throws IOException
	{
		out.write(b);
		// Both the write and the CRC use only the low eight bits of b.
		crc.update(b);
		written++;
	}

	/**
	 * How far the source was read when the next bytes were written.
	 */
	public void setPosition(long position)
	{
		this.position = position;
	}

	public void close() throws IOException
	{
		if (!closed)
		{
			// Set first, so a later close (from commit or abort) does nothing. Length and checksum
			// are set once.
			closed = true;
			// The length is the bytes written to storage, not the source position.
			entry.setLength(written);
			if (!entry.isDelta())
			{
				// A CRC32 value lies between 0 and 2^32 − 1, so it fits a long without sign
				// trouble.
				entry.setChecksum(crc.getValue());
			}
			super.close();
		}
	}

	/**
	 * Keeps the data written so far as the entry's data and tells the collector of it.
	 */
	public void commit(EntryCollector collector) throws CbfsException
	{
		try
		{
			close();
		}
		catch (IOException e)
		{
			throw new CbfsException("Cannot close " + path, e);
		}
		// The entry goes to the collector only after close has set its length and checksum.
		collector.add(entry);
		collector.addSize(written);
	}

	/**
	 * Drops a write that failed: its data is deleted.
	 */
	public void abort(EntryCollector collector) throws CbfsException
	{
		try
		{
			close();
		}
		catch (IOException e)
		{
			// the data is deleted below
		}
		// Deleted even when close failed. delete checks that the data exists first.
		delete();
	}

	/**
	 * Drops a finished write of an aborted job: its data is deleted.
	 */
	public void cancel(EntryCollector collector) throws CbfsException
	{
		// There is no close here, because a cancelled write has already been closed.
		delete();
	}

	private void delete() throws CbfsException
	{
		try
		{
			if (cloud.exists(path))
			{
				cloud.deleteFile(path);
			}
		}
		catch (CloudException e)
		{
			throw new CbfsException("Cannot delete " + path, e);
		}
	}
}
