/*
 * Maps a byte range of a reconstructed file (offset, length, end) onto a position in one delta
 * stream, chosen by streamIndex from a list, and reads that range back.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

public class DeltaBlockLocator
{
	public static final Comparator OFFSET_ORDER = new DeltaBlockLocatorComparator();
	int streamIndex;
	long offset;
	long sourceOffset;
	long length;
	private long end;

	public DeltaBlockLocator(long offset, int fileIndex, long foffset, long length)
	{
		this.offset = offset;
		this.streamIndex = fileIndex;
		this.sourceOffset = foffset;
		this.length = length;
		end = offset + length;
	}

	public DeltaBlockLocator(DeltaBlockLocator locator) throws IOException
	{
		if (locator == null)
		{
			throw new IOException("DeltaBlockLocator not found");
		}
		offset = locator.getOffset();
		streamIndex = locator.getStreamIndex();
		sourceOffset = locator.getSourceOffset();
		length = locator.getLength();
		end = locator.getEnd();
	}

	public int getStreamIndex()
	{
		return streamIndex;
	}

	public long getSourceOffset()
	{
		return sourceOffset;
	}

	public long getOffset()
	{
		return offset;
	}

	public long getLength()
	{
		return length;
	}

	public long getEnd()
	{
		return end;
	}

	/**
	 * Moves the start forward, shifts sourceOffset by the same amount and shrinks length, so end
	 * stays valid; e.g. offset 10, length 50, advanceTo(30) gives offset 30, length 30, end 60.
	 */
	public void advanceTo(long advOffset)
	{
		long advLength = advOffset - offset;
		offset = advOffset;
		sourceOffset = sourceOffset + advLength;
		length = length - advLength;
	}

	public synchronized int readAt(long offset, byte[] data, int dataOffset, int length, List deltaSourceList) throws IOException
	{
		// Turns the absolute file offset into one relative to this locator, and the read is capped
		// at the bytes left; e.g. offset 70 on a locator at 50 with length 40 reads at most 20.
		offset -= this.offset;
		if (offset > this.length)
		{
			throw new IOException("Invalid offset");
		}
		InFileDeltaDataSource deltaSource = (InFileDeltaDataSource) deltaSourceList.get(streamIndex);

		deltaSource.seek(sourceOffset + offset);
		int readLen = deltaSource.read(data, dataOffset, Math.min((int) (this.length - offset), length));

		return readLen;
	}

}
