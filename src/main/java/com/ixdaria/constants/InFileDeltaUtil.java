package com.ixdaria.constants;

import com.ixdaria.afc.util.NumberUtil;
import com.ixdaria.afc.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.BitSet;
import java.util.zip.CRC32;

/**
 * Applies an in-file delta to the previous version of a file: block by block, a block the delta
 * marks changed is taken from the delta, any other from the previous version at the same place.
 * Each block goes through handleFileBlock, which records it in the new version's block set and
 * may answer that its data is found in the previous version.
 */
public abstract class InFileDeltaUtil implements InFileDeltaHandler
{
	/** When set, no CRC32 is kept of a unit's encoded data. */
	public static final boolean VALIDATE_DATA = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.core.backup.file.InFileDeltaUtil.validate.data"));

	/**
	 * The returned block decides what apply writes: a NewDataBlock writes the delta's bytes, a
	 * MigratedBlock the previous version's, a SavedBlock zeros; any other result writes nothing
	 * for that block.
	 */
	protected abstract Block handleFileBlock(DeltaInput in, Block block, long blockSize, byte[] data, BlockSet writeSet);

	/**
	 * apply reads the previous version through this with mayCompress false and skipDecrypt true.
	 */
	protected abstract BlockResult processBlockData(byte[] srcBuffer, int srcOff, int srcLen,
		long blockSize, boolean mayCompress, boolean skipDecrypt, BlockSet destinationWriteSet);

	/** The CRC32 (bytes and value) of a saved block's data: length zero bytes. */
	protected Int32Pair getSavedChecksum(int length)
	{
		CRC32 crc = new CRC32();
		// length zero bytes; for length 0 the CRC32 is 0.
		crc.update(new byte[length]);
		// Int32Pair.of reads 4 bytes, so toBytes must give at least 4.
		return Int32Pair.of(NumberUtil.toBytes((int) crc.getValue()));
	}

	/**
	 * Writes the new version to out: the delta's metadata, then each block, then checks the size
	 * against the final block. Returns the bytes written.
	 */
	public long apply(DeltaInput in, BlockSet sourceReadSet, BlockSet writeSet, OutputStream out) throws IOException
	{
		// Header, metadata and changed blocks come from this one stream in that order, so nothing
		// else may read it meanwhile.
		InputStream delta = in.getStream();
		DeltaHeader header = readDeltaHeader(in, delta);
		if (header == null)
		{
			throw new DeltaBlockException("[InFileDeltaUtil.apply] No previous version, or no header, for the delta of " + in.getName());
		}
		// Without the marker there is no bit map before the trailer, and getChangedBlocks would
		// read other bytes as one.
		if (header.getBitMapMarker() != -1L)
		{
			throw new DeltaBlockException("[InFileDeltaUtil.apply] The delta of " + in.getName() + " has no bit map of its changed blocks");
		}
		int blockSize = header.getBlockSize();
		long size = header.getSize();
		long written = 0;
		// A dataOffset of 0 or less skips the metadata step.
		int meta = (int) header.getDataOffset();
		if (meta > 0)
		{
			// the metadata before the first block comes with the delta; the previous version's is passed over
			byte[] metaData = new byte[meta];
			readFully(delta, metaData, meta, in);
			out.write(metaData);
			written += meta;
			// Reads the same length from the previous version, so its next block read starts where
			// the delta's blocks do.
			processUseSubChunks(0, meta, sourceReadSet);
		}
		// Read through its own file handle, so the delta stream keeps its place.
		BitSet changed = in.getChangedBlocks();
		// buf and prev are reused for every block, and a block made from them holds the array
		// itself, so handleFileBlock must be done with it before the next turn.
		byte[] buf = new byte[blockSize];
		byte[] prev = new byte[blockSize];
		// room for a block's encoded data, which may be a little longer than the block
		byte[] data = new byte[blockSize + blockSize / 8 + 64];
		// i is the block's bit in the map; a size of 0 writes no block, only the final one.
		for (int i = 0; written < size; i++)
		{
			// Only the last block may be short: size 10000 at blockSize 4096 gives 4096, 4096 and
			// 1808.
			int len = (int) Math.min(blockSize, size - written);
			int prevLen = -1;
			// The previous version is read for every block, changed or not, so its position keeps
			// step with i; prevLen stays -1 when it has none left.
			if (hasMoreBlocks(sourceReadSet))
			{
				prevLen = processBlockData(prev, 0, blockSize, blockSize, false, true, sourceReadSet).getLength();
			}
			Block block;
			CRC32 crc = new CRC32();
			// The delta holds only the changed blocks, back to back, so exactly len bytes are
			// taken for each.
			if (changed.get(i))
			{
				readFully(delta, buf, len, in);
				crc.update(buf, 0, len);
				block = new NewDataBlock(written, len, buf, 0, len, StringUtil.digest(buf, 0, len), crc.getValue(), Block.DATA_PLAIN, len);
			}
			else
			{
				// Covers both a short previous block and none at all (prevLen -1).
				if (prevLen < len)
				{
					throw new DeltaBlockException("[InFileDeltaUtil.apply] Block " + i + " of " + in.getName() + " is not in the previous version");
				}
				crc.update(prev, 0, len);
				// Same place in both versions (sourceOffset is offset), null sourceInfo for the
				// previous version, not cancelled.
				block = new MigratedBlock(written, written, len, StringUtil.digest(prev, 0, len), crc.getValue(), Block.DATA_PLAIN, len, null, len, false);
			}
			Block result = handleFileBlock(in, block, blockSize, data, writeSet);
			if (result instanceof NewDataBlock)
			{
				out.write(buf, 0, len);
			}
			else if (result instanceof MigratedBlock)
			{
				// handleFileBlock may answer MigratedBlock for a changed block too, so the
				// previous version is checked again here.
				if (prevLen < len)
				{
					throw new DeltaBlockException("[InFileDeltaUtil.apply] Block " + i + " of " + in.getName() + " is not in the previous version");
				}
				out.write(prev, 0, len);
			}
			else if (result instanceof SavedBlock)
			{
				out.write(new byte[((SavedBlock) result).getExpectedLength()]);
			}
			written += len;
		}
		// A result that is not a FinalBlock skips the size check.
		Block last = handleFileBlock(in, new FinalBlock(in.getName(), -1L, size, -1L), blockSize, data, writeSet);
		if (last instanceof FinalBlock && ((FinalBlock) last).getFileSize() != written)
		{
			throw new DeltaBlockException("[InFileDeltaUtil.apply] The delta of " + in.getName() + " gives " + written + " bytes, the file has " + ((FinalBlock) last).getFileSize());
		}
		return written;
	}

	private static void readFully(InputStream in, byte[] buf, int len, DeltaInput delta) throws IOException
	{
		// read may return fewer bytes than asked, so it loops; an end of stream before len bytes
		// throws.
		for (int n = 0; n < len;)
		{
			int r = in.read(buf, n, len - n);
			if (r < 0)
			{
				throw new DeltaBlockException("[InFileDeltaUtil.apply] The delta of " + delta.getName() + " ends early");
			}
			n += r;
		}
	}
}
