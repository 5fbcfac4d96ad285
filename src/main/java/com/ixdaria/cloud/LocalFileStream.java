/*
 * Buffers writes in page-sized byte arrays held in a TreeMap by page number. Reads and writes move
 * one shared position cursor page by page, and each page comes from the buffered map first and
 * from the file otherwise. The length field is the logical end, so it includes pages not yet
 * written. commit writes the dirty pages in page order, each trimmed to that length, then clears
 * the map and forces the channel. rollback drops them and resets length to the file's, and
 * close(true) commits before closing.
 */
package com.ixdaria.cloud;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A BlockStream over a local file. Written pages are held in memory until commit() writes them
 * to the file; rollback() drops them.
 */
class LocalFileStream extends BlockStream
{
	private final RandomAccessFile file;
	private final String path;
	private final int pageBitSize;
	private final int pageSize;
	private final TreeMap dirtyPages = new TreeMap();
	private long position;
	private long length;
	private byte blockUnitBitSize;

	/**
	 * @param owner not used by the local stream
	 * @param lock not used by the local stream
	 * @param iCacheBitSize log2 of the page size that writes are buffered in (12 when not positive)
	 */
	LocalFileStream(Object owner, String sPath, String sMode, Object lock, byte byBlockUnitBitSize,
		boolean bReadAhead, int iCacheBitSize, int iCacheCount, boolean bNoSpinLock)
		throws IOException
	{
		this.path = sPath;
		// Any mode containing "w" opens the file read-write, and every other mode opens it
		// read-only.
		this.file = new RandomAccessFile(new File(sPath), sMode.indexOf("w") >= 0 ? "rw" : "r");
		this.pageBitSize = iCacheBitSize > 0 ? iCacheBitSize : 12;
		// With the default bit size of 12 a page is 4096 bytes.
		this.pageSize = 1 << pageBitSize;
		this.length = file.length();
		this.blockUnitBitSize = byBlockUnitBitSize;
	}

	public void seek(long lPosition)
	{
		position = lPosition;
	}

	public long length()
	{
		return length;
	}

	public void setBlockUnitBitSize(byte byBlockUnitBitSize)
	{
		this.blockUnitBitSize = byBlockUnitBitSize;
	}

	private byte[] readPage(long lPage)
	{
		byte[] ab = (byte[]) dirtyPages.get(Long.valueOf(lPage));
		if (ab != null)
		{
			return ab;
		}
		// A new page starts zero-filled, so bytes beyond the file's end read as zeros.
		ab = new byte[pageSize];
		try
		{
			long lStart = lPage << pageBitSize;
			long lFileLength = file.length();
			if (lStart < lFileLength)
			{
				file.seek(lStart);
				// The last page of the file may be partial: with a 5000-byte file, page 1 starts
				// at 4096 and only 904 bytes are read.
				file.readFully(ab, 0, (int) Math.min(pageSize, lFileLength - lStart));
			}
		}
		catch (IOException e)
		{
			throw new BlockFileException("[LocalFileStream.read] Failed to read '" + path + "'", e);
		}
		return ab;
	}

	public void write(byte[] ab, int iOffset, int iLength)
	{
		while (iLength > 0)
		{
			long lPage = position >>> pageBitSize;
			// For example, position 5000 with 4096-byte pages gives page 1 and offset 904, and n
			// is capped at the 3192 bytes left in that page.
			int iInPage = (int) (position & (pageSize - 1));
			int n = Math.min(iLength, pageSize - iInPage);
			byte[] abPage = readPage(lPage);
			System.arraycopy(ab, iOffset, abPage, iInPage, n);
			// The page is stored even when it came from the file, which marks it dirty for commit.
			dirtyPages.put(Long.valueOf(lPage), abPage);
			position += n;
			iOffset += n;
			iLength -= n;
			length = Math.max(length, position);
		}
	}

	public int read(byte[] ab, int iOffset, int iLength)
	{
		if (position >= length)
		{
			return -1;
		}
		// Reads stop at the logical length, which may be past the file's end, and return -1 once
		// the position reaches it.
		int iTotal = (int) Math.min(iLength, length - position);
		int iLeft = iTotal;
		while (iLeft > 0)
		{
			long lPage = position >>> pageBitSize;
			int iInPage = (int) (position & (pageSize - 1));
			int n = Math.min(iLeft, pageSize - iInPage);
			System.arraycopy(readPage(lPage), iInPage, ab, iOffset, n);
			position += n;
			iOffset += n;
			iLeft -= n;
		}
		return iTotal;
	}

	public void commit()
	{
		try
		{
			for (Iterator iter = dirtyPages.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry entry = (Map.Entry) iter.next();
				long lStart = ((Long) entry.getKey()).longValue() << pageBitSize;
				file.seek(lStart);
				// The last page is cut to the logical length, so the zero padding of its unused
				// tail is not written.
				file.write((byte[]) entry.getValue(), 0, (int) Math.min(pageSize, length - lStart));
			}
			dirtyPages.clear();
			file.getChannel().force(false);
		}
		catch (IOException e)
		{
			throw new BlockFileException("[LocalFileStream.commit] Failed to write '" + path + "'", e);
		}
	}

	public void rollback()
	{
		dirtyPages.clear();
		try
		{
			length = file.length();
		}
		catch (IOException e)
		{
			throw new BlockFileException("[LocalFileStream.rollback] '" + path + "'", e);
		}
	}

	public void close(boolean bFlush)
	{
		try
		{
			if (bFlush)
			{
				commit();
			}
			file.close();
		}
		catch (IOException e)
		{
			throw new BlockFileException("[LocalFileStream.close] '" + path + "'", e);
		}
	}
}
