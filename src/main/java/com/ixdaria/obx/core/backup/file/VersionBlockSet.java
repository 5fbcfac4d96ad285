package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.ChecksumList;
import com.ixdaria.backup.ChecksumPair;
import com.ixdaria.constants.BackupFile;
import com.ixdaria.constants.Block;
import com.ixdaria.constants.BlockDataRequest;
import com.ixdaria.constants.BlockResult;
import com.ixdaria.constants.BlockSet;
import com.ixdaria.constants.DeltaUnit;
import com.ixdaria.constants.DeltaUnitRecord;
import com.ixdaria.constants.MoreBlocksRequest;
import com.ixdaria.constants.SubChunkRequest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * The blocks of a file version restored from an in-file delta. It reads the data of the previous
 * version in turn, block by block as the delta's blocks come, and keeps the units of the new
 * version: a unit of new data is migratable when the previous version holds the same bytes at the
 * same place (by the previous version's block checksums, when they are known).
 */
public class VersionBlockSet implements BlockSet
{
	private final BackupFile previous;
	private final InputStream data;
	private final ChecksumList checksums;
	private final int blockSize;
	private final List<DeltaUnit> units = new ArrayList<DeltaUnit>();
	/**
	 * Bytes of the previous version read so far; readBlock and readSubChunks both move it, and
	 * readSubChunks needs its request to start here.
	 */
	private long position = 0;

	/**
	 * @param checksums the block checksums of the previous version, or null
	 */
	public VersionBlockSet(BackupFile previous, InputStream data, ChecksumList checksums, int blockSize)
	{
		this.previous = previous;
		// Buffered so that checkMoreBlocks can mark and reset to peek at one byte.
		this.data = new BufferedInputStream(data);
		this.checksums = checksums;
		this.blockSize = blockSize;
	}

	public void insert(DeltaUnitRecord record)
	{
		boolean migratable = false;
		// Only a new unit not migrated yet and starting on a block boundary can match, since its
		// offset then names one checksum of the previous version; without checksums nothing is
		// migratable.
		if (record.getType() == Block.TYPE_NEW && !record.isMigrated() && checksums != null && record.getFileOffset() % blockSize == 0)
		{
			// Example: with 4096-byte blocks, offset 8192 is block 2.
			long index = record.getFileOffset() / blockSize;
			// A block past the end of the previous version cannot match.
			if (index < checksums.size())
			{
				ChecksumPair pair = (ChecksumPair) checksums.get((int) index);
				// Length and strong checksum must both match, so a shorter last block only matches
				// a unit of the same length.
				migratable = pair.getLength() == record.getDataLength() && Arrays.equals(pair.getStrongChecksum(), record.getChecksumBytes());
			}
		}
		// The unit's number is its place in the list, so units keep the order they were inserted
		// in.
		DeltaUnit unit = new DeltaUnit(record, units.size(), migratable);
		record.setDeltaUnit(unit);
		units.add(unit);
	}

	public void readBlock(BlockDataRequest request)
	{
		// A request that names no file reads the previous version too.
		if (request.backupFile != null && request.backupFile != previous)
		{
			request.setError(new IOException("[VersionBlockSet.readBlock] " + request.backupFile + " is not in this set"));
			return;
		}
		try
		{
			// readNBytes fills the length unless the stream ends, so n is short only at the end.
			int n = data.readNBytes(request.buffer, request.offset, request.length);
			position += n;
			CRC32 crc = new CRC32();
			crc.update(request.buffer, request.offset, n);
			// The CRC covers only the n bytes actually read.
			request.result = new BlockResult(n, crc.getValue());
		}
		catch (IOException e)
		{
			request.setError(e);
		}
	}

	/**
	 * Reads on from where the last read stopped: the request's chunk must be the previous
	 * version's and its offset the current position.
	 */
	public void readSubChunks(SubChunkRequest request)
	{
		if (request.getChunkId() != previous.getChunkId() || request.getOffset() != position)
		{
			request.setError(new IOException("[VersionBlockSet.readSubChunks] Cannot read " + request.getLength() + " bytes at " + request.getOffset() + " of chunk " + request.getChunkId() + ", the set is at " + position + " of chunk " + previous.getChunkId()));
			return;
		}
		try
		{
			byte[] bytes = data.readNBytes(request.getLength());
			position += bytes.length;
			// The position has already moved by the short read; the request gets an error, not
			// partial data.
			if (bytes.length < request.getLength())
			{
				throw new IOException("[VersionBlockSet.readSubChunks] Chunk " + request.getChunkId() + " ends at " + position);
			}
			request.setData(bytes);
		}
		catch (IOException e)
		{
			request.setError(e);
		}
	}

	public void checkMoreBlocks(MoreBlocksRequest request)
	{
		try
		{
			// A one-byte peek: the byte read is kept for the next read.
			data.mark(1);
			request.setMore(data.read() >= 0);
			data.reset();
		}
		catch (IOException e)
		{
			request.setError(e);
		}
	}

	/** The units of the new version, in file order. */
	public List<DeltaUnit> getUnits()
	{
		return units;
	}
}
