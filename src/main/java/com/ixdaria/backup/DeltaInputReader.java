package com.ixdaria.backup;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.ixdaria.afc.util.StringUtil;

/**
 * Reads the new version of a file for a delta and, when given an output, writes the checksum pair
 * of each block it reads there (the last block may be short), so the next delta of the file can
 * be made against this version.
 */
public class DeltaInputReader
{
	private final InputStream in;
	private final DataOutputStream checksumOutput;
	private final int blockSize;
	private final byte[] block;
	private int blockFill = 0;
	private long blockOffset = 0;

	public DeltaInputReader(InputStream in, DataOutputStream checksumOutput, int blockSize)
	{
		this.in = in;
		this.checksumOutput = checksumOutput;
		this.blockSize = blockSize;
		this.block = new byte[blockSize];
	}

	/**
	 * Fills the buffer as far as the input allows; -1 at the end of the input.
	 */
	public int read(byte[] buf) throws IOException
	{
		int total = 0;
		// Loops because one read may return fewer bytes; only the end of the input stops a partial
		// fill.
		while (total < buf.length)
		{
			int len = in.read(buf, total, buf.length - total);
			if (len == -1) break;
			total += len;
		}
		// At the end of the input the short last block gets its pair. For example, 10,000 bytes in
		// 4,096-byte blocks give blocks of 4,096, 4,096 and 1,808.
		if (total == 0)
		{
			writeChecksum();
			return -1;
		}
		if (checksumOutput != null)
		{
			// Blocks are cut at fixed multiples of blockSize, whatever the size of the caller's
			// buffer.
			for (int pos = 0; pos < total;)
			{
				int len = Math.min(total - pos, blockSize - blockFill);
				System.arraycopy(buf, pos, block, blockFill, len);
				blockFill += len;
				pos += len;
				if (blockFill == blockSize) writeChecksum();
			}
		}
		return total;
	}

	private void writeChecksum() throws IOException
	{
		// No pair for an empty block, so an empty file gives none and a repeated end-of-input read
		// adds nothing.
		if (checksumOutput == null || blockFill == 0) return;
		RollingChecksum weak = new RollingChecksumImpl(blockSize);
		weak.update(block, 0, blockFill);
		new IntChecksumPair((int) weak.getValue(), StringUtil.getChecksum(block, 0, blockFill), blockOffset, blockFill).writeTo(checksumOutput);
		// Offsets add up from 0 in block order.
		blockOffset += blockFill;
		blockFill = 0;
	}

	public void close() throws IOException
	{
		// Closes only the input; the checksum output stays open.
		in.close();
	}
}
