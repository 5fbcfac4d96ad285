package com.ixdaria.afc.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A random access file read and written through a set of buffer blocks of 2^bufferBlockSize bytes,
 * kept in least-recently-used order. At most bufferBlockCount blocks are held (-1: as many as fill
 * 2^blockSize bytes); blocks evicted are kept for reuse up to userPoolCount. In mode 0 every write
 * goes to the file at once; in mode 1 (see getMode) written blocks stay in memory until they are
 * evicted or the file is closed. I/O failures are thrown as UncheckedIOException.
 */
public class BufferedRandomAccessFile
{
	private final File file;

	private final RandomAccessFile raf;

	private final int blockBytes;

	private final int maxBlocks;

	private final int poolCount;

	private final ArrayDeque pool = new ArrayDeque();

	/**
	 * Access order: get moves an entry to the end, so the first entry is always the least recently
	 * used.
	 */
	private final LinkedHashMap blocks = new LinkedHashMap(16, 0.75f, true);

	private long pointer = 0;

	private long length;

	private static class Block
	{
		byte[] data;
		int valid;
		boolean dirty;
	}

	public BufferedRandomAccessFile(File file, String mode, int bufferBlockSize, int bufferBlockCount, int blockSize, int userPoolCount)
	{
		this.file = file;
		// For example, bufferBlockSize 16 gives 65536-byte blocks.
		this.blockBytes = 1 << bufferBlockSize;
		// For example, blockSize 20 and bufferBlockSize 16 give 1 << 4 = 16 blocks (1 MiB). With
		// blockSize at or below bufferBlockSize, one block is held.
		this.maxBlocks = bufferBlockCount > 0 ? bufferBlockCount : Math.max(1, 1 << Math.max(0, blockSize - bufferBlockSize));
		this.poolCount = Math.max(0, userPoolCount);

		try
		{
			raf = new RandomAccessFile(file, mode);
			// length is the logical end, counting writes still held in memory; reads stop there.
			length = raf.length();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * 0 writes through, 1 keeps written blocks in memory until they are evicted or closed.
	 */
	protected int getMode()
	{
		return 0;
	}

	public File getFile()
	{
		return file;
	}

	public void seek(long pos)
	{
		pointer = pos;
	}

	/**
	 * Reads up to len bytes at the file pointer; -1 at the end of the file.
	 */
	public int read(byte[] b, int off, int len)
	{
		if (pointer >= length)
		{
			// A zero-length read at the end returns 0, as InputStream does.
			return len == 0 ? 0 : -1;
		}

		int total = 0;

		while (total < len && pointer < length)
		{
			Block blk = block(pointer / blockBytes);
			int inBlock = (int)(pointer % blockBytes);
			// Bounded by the block's valid bytes. A gap left by seeking past the end has none, so
			// the read stops short and returns 0 if nothing was read.
			int n = Math.min(len - total, blk.valid - inBlock);

			if (n <= 0)
			{
				break;
			}

			System.arraycopy(blk.data, inBlock, b, off + total, n);
			total += n;
			pointer += n;
		}

		return total;
	}

	public void write(byte[] b, int off, int len)
	{
		int done = 0;

		while (done < len)
		{
			Block blk = block(pointer / blockBytes);
			int inBlock = (int)(pointer % blockBytes);
			// Never crosses a block edge. With 65536-byte blocks, pointer 65530 and len 100: 6
			// bytes go here and 94 go to the next block.
			int n = Math.min(len - done, blockBytes - inBlock);

			System.arraycopy(b, off + done, blk.data, inBlock, n);
			// valid only grows, so a write inside known data keeps its end.
			blk.valid = Math.max(blk.valid, inBlock + n);
			blk.dirty = true;

			if (getMode() == 0)
			{
				// Writes the block's whole valid prefix, not just the bytes changed.
				flush(pointer / blockBytes, blk);
			}

			done += n;
			pointer += n;
			// A seek past the end followed by a write extends the length.
			length = Math.max(length, pointer);
		}
	}

	/**
	 * Writes the held blocks out, and with sync forces the file to the disk.
	 */
	public void flush(boolean sync)
	{
		// Iterating entries does not change the access order; clean blocks are skipped.
		for (Iterator i = blocks.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry e = (Map.Entry)i.next();
			flush(((Long)e.getKey()).longValue(), (Block)e.getValue());
		}

		try
		{
			if (sync)
			{
				// Forces the descriptor's data to the storage device.
				raf.getFD().sync();
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Writes the held blocks out (with sync, forced to the disk) and closes the file.
	 */
	public void close(boolean sync)
	{
		flush(sync);
		// Blocks are clean after flush, so closeFile has nothing more to write before closing.
		closeFile();
	}

	public void close()
	{
		close(false);
	}

	/**
	 * Writes the held blocks out and closes the file.
	 */
	public void closeFile()
	{
		try
		{
			for (Iterator i = blocks.entrySet().iterator(); i.hasNext();)
			{
				Map.Entry e = (Map.Entry)i.next();
				flush(((Long)e.getKey()).longValue(), (Block)e.getValue());
			}

			blocks.clear();
			raf.close();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private Block block(long index)
	{
		Long key = Long.valueOf(index);
		Block blk = (Block)blocks.get(key);

		if (blk != null)
		{
			return blk;
		}

		// Evicts the least recently used block. It is written out first so its changes are not
		// lost; its array is pooled only below poolCount.
		if (blocks.size() >= maxBlocks)
		{
			Iterator i = blocks.entrySet().iterator();
			Map.Entry eldest = (Map.Entry)i.next();
			Block old = (Block)eldest.getValue();
			flush(((Long)eldest.getKey()).longValue(), old);
			i.remove();

			if (pool.size() < poolCount)
			{
				pool.push(old.data);
			}
		}

		blk = new Block();
		// A pooled array holds old data; the fill below zeroes it past what is read.
		blk.data = pool.isEmpty() ? new byte[blockBytes] : (byte[])pool.pop();

		try
		{
			long start = index * blockBytes;
			// For example, length 100000, 65536-byte blocks and index 1 give start 65536 and want
			// 34464. A block wholly past the end wants 0.
			int want = (int)Math.min(blockBytes, Math.max(0, length - start));
			int got = 0;

			raf.seek(start);

			// Loops because one read may return fewer bytes than asked.
			while (got < want)
			{
				int n = raf.read(blk.data, got, want - got);

				if (n < 0)
				{
					break;
				}

				got += n;
			}

			blk.valid = got;
			// Zeroes past valid, so a later write further into the block leaves zeros, not stale
			// bytes, in between.
			java.util.Arrays.fill(blk.data, got, blockBytes, (byte)0);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}

		// Inserted last, so it counts as the most recently used.
		blocks.put(key, blk);
		return blk;
	}

	private void flush(long index, Block blk)
	{
		// dirty is cleared only after the write succeeds, so a failed block is written again at
		// the next flush.
		if (!blk.dirty)
		{
			return;
		}

		try
		{
			raf.seek(index * blockBytes);
			// Only the valid prefix is written, so the file grows no further than the data
			// written.
			raf.write(blk.data, 0, blk.valid);
			blk.dirty = false;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
