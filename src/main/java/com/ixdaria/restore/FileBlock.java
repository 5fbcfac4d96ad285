/*
 * Describes one fixed-size block of a reconstructed file as an offset-ordered list of
 * DeltaBlockLocator pieces, each mapping a sub-range to a delta stream. insertLocator overlays a
 * new piece, trimming or splitting whatever it overlaps and re-sorting by offset. read walks the
 * pieces in order to fill a caller's array, and verify prints gaps or a missing tail.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FileBlock
{

	long startOffset;
	long endOffset;
	List locators = new LinkedList();

	public FileBlock(int n, int bsize)
	{
		// Block n of size bsize spans n*bsize up to (n+1)*bsize; the long casts keep the product
		// from overflowing int, e.g. n=3, bsize=4096 gives 12288 to 16384.
		startOffset = (long) n * (long) bsize;
		endOffset = startOffset + bsize;
	}

	public FileBlock(FileBlock block) throws IOException
	{
		if (block == null)
		{
			throw new IOException("File block not found");
		}
		startOffset = block.getStartOffset();
		endOffset = block.getEndOffset();
		locators = new LinkedList(block.getLocators());
	}

	private FileBlock(long startOffset, long endOffset)
	{
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	public void addLocator(long offset, int streamIndex, long length)
	{
		locators.add(new DeltaBlockLocator(offset, streamIndex, offset, length));
	}

	public void insertLocator(long offset, int streamIndex, long sourceOffset, long length) throws IOException
	{
		if (locators.isEmpty())
		{
			locators.add(new DeltaBlockLocator(offset, streamIndex, sourceOffset, length));
			return;
		}
		List newList = new LinkedList();
		DeltaBlockLocator tloc = null;
		long eofset = offset + length;
		for (Iterator it = locators.iterator(); it.hasNext(); )
		{
			tloc = (DeltaBlockLocator) it.next();
			long ls = tloc.getOffset();
			long le = tloc.getEnd();
			// Locators wholly before or after the new range are kept as they are; overlapping ones
			// are replaced by up to two trimmed pieces.
			if (offset >= le || eofset <= ls)
			{
				newList.add(tloc);
				continue;
			}

			// Example: existing [0,100) and an insert at 40 with length 20 give a head [0,40), the
			// new [40,60) and a tail [60,100) whose source offset moves on by 60.
			if (offset > tloc.getOffset())
			{
				long l2 = offset - tloc.getOffset();
				newList.add(new DeltaBlockLocator(tloc.getOffset(), tloc.getStreamIndex(), tloc.getSourceOffset(), l2));
			}

			if (le > eofset)
			{
				DeltaBlockLocator nu = new DeltaBlockLocator(tloc);
				nu.advanceTo(eofset);
				newList.add(nu);
			}
		}
		newList.add(new DeltaBlockLocator(offset, streamIndex, sourceOffset, length));
		locators.clear();
		Collections.sort(newList, DeltaBlockLocator.OFFSET_ORDER);
		locators.addAll(newList);
	}

	public long getStartOffset()
	{
		return startOffset;
	}

	public long getEndOffset()
	{
		return endOffset;
	}

	public List getLocators()
	{
		return locators;
	}

	public synchronized int read(long offset, byte[] data, int dataOffset, int dataLength, InFileDeltaSource deltaSource, List deltaSourceList)
			throws IOException
	{
		int resultCount = 0;
		int k = 0;
		int len3 = 0;
		int idx = 0;
		for (Iterator it = locators.iterator(); it.hasNext(); )
		{
			DeltaBlockLocator b = (DeltaBlockLocator) it.next();
			// Nothing left to fill: returns -1 if no bytes were read yet, otherwise the count so
			// far.
			if (dataLength <= 0)
			{
				return resultCount > 0 ? resultCount : -1;
			}
			// Only the locator covering the current offset is read; offset then moves to its end,
			// so an adjacent next locator matches on the following iteration.
			if (b.getOffset() <= offset && b.getEnd() > offset)
			{
				len3 = Math.min(dataLength, (int) (b.getEnd() - offset));
				// A timed-out delta source stops the walk, and the bytes read so far are returned.
				if (deltaSource == null || !deltaSource.isTimedOut())
				{
					byte[] rawBuff = null;
					// If the caller's array cannot hold len3 more bytes, the read goes into a
					// temporary array and is copied back.
					if (data.length < dataOffset + idx + len3)
					{
						rawBuff = new byte[len3];
						k = idx;
					}
					else
					{
						k = idx;
					}
					int len4 = b.readAt(offset, rawBuff != null ? rawBuff : data, rawBuff != null ? 0 : dataOffset + k, len3, deltaSourceList);
					if (len4 == -1)
					{
						return resultCount > 0 ? resultCount : len4;
					}
					int len5 = len4;
					if (len5 > dataLength)
					{
						len5 = dataLength;
					}
					if (rawBuff != null)
					{
						System.arraycopy(rawBuff, 0, data, dataOffset + idx, len5);
					}
					idx += len5;
					offset += len4;
					resultCount += len4;
					dataLength -= len4;
					offset += len3 - len4;
					resultCount += len3 - len4;
					dataLength -= len3 - len4;
				}
				else
				{
					if (DeltaProcessor.debug)
					{
						System.out.println("[FileBlock] Read timeout @ offset " + offset);
					}
					break;
				}
			}
		}
		return resultCount;
	}

	public void verify()
	{
		long endp = startOffset;
		DeltaBlockLocator b;
		for (Iterator it = locators.iterator(); it.hasNext(); )
		{
			b = (DeltaBlockLocator) it.next();
			if (b.getOffset() != endp)
			{
				System.out.println("Locator offset mismatch at " + b.getOffset());
			}
			endp = b.getEnd();
		}
		if (endp != endOffset)
		{
			System.out.println("Locator missing after offset: \"" + endp + "\", Expected block end offset: " + endOffset);
		}
	}

}
