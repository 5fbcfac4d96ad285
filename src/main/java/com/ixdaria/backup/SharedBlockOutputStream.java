package com.ixdaria.backup;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

/**
 * One block file on storage that holds the data of several small files one after another. Each
 * file's data is written, then close() ends that file (an empty file takes one byte, so that each
 * file has data in the block) and records its length and CRC32 as a chunk; the block stays open
 * for the next file until waitForCompletion() finishes it.
 */
public class SharedBlockOutputStream extends OutputStream
{
	/**
	 * One LengthChunk a file, in block order.
	 */
	public final List chunks = Collections.synchronizedList(new ArrayList());

	private final String cloudId;

	private final CloudManager cloud;

	private final String path;

	private final BackupFileEntry blockEntry;

	private final List entries = Collections.synchronizedList(new ArrayList());

	private final CRC32 crc = new CRC32();

	private OutputStream out;

	private int totalWritten;

	private int blockStart;

	private int blockWritten;

	private boolean error;

	private long rawSize;

	public SharedBlockOutputStream(String cloudId, CloudManager cloud, String path, BackupFileEntry blockEntry) throws CloudException
	{
		this.cloudId = cloudId;
		this.cloud = cloud;
		this.path = path;
		this.blockEntry = blockEntry;
		// The block's one output stream is opened here; every file of the block is written to it,
		// one after another.
		this.out = cloud.getOutputStream(path, -1L);
	}

	/**
	 * Starts the next file at the end of the block.
	 */
	public synchronized void startFile()
	{
		// A file starts where the block ends so far. For example, after a 10-byte file and an
		// empty one (1 byte), the next file starts at 11.
		blockStart = totalWritten;
		blockWritten = 0;
		// Each chunk's CRC covers only its own file's bytes, so the CRC restarts here.
		crc.reset();
	}

	public void write(int b) throws IOException
	{
		// A single byte goes through the array write, so the CRC and both counters are updated the
		// same way.
		write(new byte[] { (byte)b }, 0, 1);
	}

	public synchronized void write(byte[] b, int off, int len) throws IOException
	{
		out.write(b, off, len);
		crc.update(b, off, len);
		totalWritten += len;
		blockWritten += len;
	}

	/**
	 * Ends the current file (an empty one gets its one byte) and records its chunk.
	 */
	public synchronized void close() throws IOException
	{
		// Once an error is set, close records no chunk, so the failed file leaves none.
		if (error)
		{
			return;
		}
		// The length is taken before the filler byte is written, so an empty file's chunk records
		// 0 while the block grows by 1.
		int length = blockWritten;
		if (blockWritten == 0)
		{
			write(new byte[] { 0 }, 0, 1);
		}
		chunks.add(new LengthChunk(length, crc.getValue()));
	}

	public void addEntry(String timestamp, BackupFileEntry bf)
	{
		entries.add(new BlockEntry2(timestamp, bf));
	}

	public List getEntries()
	{
		return entries;
	}

	/**
	 * The paths of the files in the block, in block order.
	 */
	public List getBlockList()
	{
		List list = new ArrayList();
		// Iterating a synchronized list needs its lock; without it, a concurrent addEntry can
		// break the iteration.
		synchronized (entries)
		{
			for (Iterator it = entries.iterator(); it.hasNext();)
			{
				list.add(((BlockEntry2)it.next()).getEntry().getPath());
			}
		}
		return list;
	}

	public BlockEntry2 getBlockEntry()
	{
		return new BlockEntry2("blk", blockEntry);
	}

	public int getFileId()
	{
		return blockEntry.getFileId();
	}

	public String getCloudId()
	{
		return cloudId;
	}

	public String getPath()
	{
		return path;
	}

	public synchronized int getTotalWritten()
	{
		return totalWritten;
	}

	public synchronized int getBlockStartOffset()
	{
		return blockStart;
	}

	public synchronized int getBlockWritten()
	{
		return blockWritten;
	}

	public boolean hasError()
	{
		return error;
	}

	public void setError(boolean error)
	{
		this.error = error;
	}

	public void setRawSize(long rawSize)
	{
		this.rawSize = rawSize;
	}

	/**
	 * Forgets the failed file: its bytes stay in the block as a gap that no entry names, and the
	 * collector no longer counts them.
	 */
	public synchronized void deleteIncompleteEntry(EntryCollector collector)
	{
		// The count is zeroed after the subtraction, so the same bytes are never subtracted twice.
		collector.addSize(-(long)blockWritten);
		blockWritten = 0;
	}

	/**
	 * Finishes the block: its data is complete on storage.
	 */
	public synchronized void waitForCompletion() throws IOException
	{
		// The stream is nulled after closing, so a second call (cancel after commit) does not
		// close it again.
		if (out != null)
		{
			out.close();
			out = null;
		}
	}

	/**
	 * Keeps the block as far as it was written and tells the collector of its files.
	 */
	public void commit(EntryCollector collector) throws CbfsException
	{
		try
		{
			waitForCompletion();
		}
		catch (IOException e)
		{
			throw new CbfsException("Cannot finish the block " + path, e);
		}
		synchronized (entries)
		{
			for (Iterator it = entries.iterator(); it.hasNext();)
			{
				collector.add(((BlockEntry2)it.next()).getEntry());
			}
		}
	}

	/**
	 * Drops the block of an aborted job: it is deleted from storage.
	 */
	public void cancel(EntryCollector collector) throws CbfsException
	{
		try
		{
			waitForCompletion();
			// The delete runs only if the block exists on storage.
			if (cloud.exists(path))
			{
				cloud.deleteFile(path);
			}
		}
		catch (IOException e)
		{
			throw new CbfsException("Cannot delete the block " + path, e);
		}
	}
}
