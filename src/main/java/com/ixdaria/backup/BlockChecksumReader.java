package com.ixdaria.backup;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a disk image from its start to its size and, when given an output, writes the checksum
 * pair of each data block after the header there (offsets counted from the first data block), so
 * the next delta of the image can be made against this version.
 */
public class BlockChecksumReader implements BlockReader
{
	private final InputStream in;
	private final DeltaInputReader blocks;
	private long headerLeft;
	private long left;

	public BlockChecksumReader(DiskImage image, DataOutputStream checksumOutput, long headerLength, int blockSize) throws IOException
	{
		// The image file is opened here and read from its start.
		this.in = new FileInputStream(image.getPath());
		this.blocks = new DeltaInputReader(in, checksumOutput, blockSize);
		this.headerLeft = headerLength;
		this.left = image.getSize();
	}

	public int read(byte[] buf) throws IOException
	{
		if (headerLeft > 0)
		{
			// header bytes: passed on, no checksums
			int len = in.readNBytes(buf, 0, (int) Math.min(buf.length, Math.min(headerLeft, left)));
			headerLeft -= len;
			left -= len;
			// No bytes read here is reported as the end. That happens when the image ends before
			// the header does.
			return len == 0 ? -1 : len;
		}
		if (left <= 0)
		{
			return blocks.read(new byte[0]);
		}
		// The window never reaches past the image's size, so later bytes are neither returned nor
		// checksummed. With 100 bytes left and a 4096-byte buffer, a 100-byte array is read and
		// then copied back.
		byte[] window = buf.length <= left ? buf : new byte[(int) left];
		int len = blocks.read(window);
		if (len > 0)
		{
			if (window != buf) System.arraycopy(window, 0, buf, 0, len);
			left -= len;
		}
		return len;
	}

	public void close() throws IOException
	{
		blocks.close();
	}
}
