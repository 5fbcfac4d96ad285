package com.ixdaria.cloud;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * A block of a BlockFile. On disk a block is a chain of pieces; each piece starts with a header
 * (type, unit length, next, first and last piece offsets, data size) and holds part of the data.
 */
abstract class Block implements BlockFileSpec
{
	/**
	 * Type 1 + unit length 1 + next, first and last offsets 8 each + data size 4 = 30 bytes.
	 */
	public static final int HEADER_SIZE = 1 + 1 + 8 + 8 + 8 + 4;

	protected final BlockFile blockFile;
	private long offset = -1L;
	private long nextOffset = -1L;
	private long firstOffset = -1L;
	private long lastOffset = -1L;
	private int dataSize = -1;
	private byte unitLength;
	private boolean saved;
	private boolean removed;
	private final LinkedList chainOffsets = new LinkedList();
	private final LinkedList chainUnitLengths = new LinkedList();

	protected Block(BlockFile blockFile)
	{
		this.blockFile = blockFile;
	}

	public abstract byte getType();

	protected abstract void writeData(DataOutput out) throws IOException;

	protected abstract void readData(DataInput in) throws IOException;

	/**
	 * How many block units one unit length of this block spans.
	 */
	public int getMaximumNodeUnitLength()
	{
		return 1;
	}

	/**
	 * Writes the data into the writer and gives the units it needs. Every unit is counted with
	 * room for a piece header, so any chain of at least that many units holds the data.
	 */
	public BlockSpan serialize(ByteWriter writer)
	{
		try
		{
			writeData(writer);
			writer.flush();
		}
		catch (IOException e)
		{
			// Turns the checked failure into BlockFileException, so serialize declares nothing.
			throw new BlockFileException("[Block.serialize] " + this, e);
		}
		// Room per unit is the unit size less one header; e.g. 256-byte units leave 226 bytes
		// each.
		int iUnitRoom = blockFile.getHeader().getBlockUnitSize() * getMaximumNodeUnitLength() - HEADER_SIZE;
		// Rounds up: 500 data bytes need (500 + 225) / 226 = 3 units; empty data still takes 1
		// unit.
		int iUnits = Math.max(1, (writer.size() + iUnitRoom - 1) / iUnitRoom);
		return new BlockSpan(iUnits, writer.size());
	}

	public void writeHeader(DataOutput out)
	{
		try
		{
			out.writeByte(getType());
			// Field order must match what load reads: type, unit length, next, first, last, data
			// size.
			out.writeByte(unitLength);
			out.writeLong(nextOffset);
			out.writeLong(firstOffset);
			out.writeLong(lastOffset);
			out.writeInt(dataSize);
		}
		catch (IOException e)
		{
			throw new BlockFileException("[Block.writeHeader] " + this, e);
		}
	}

	/**
	 * Reads one piece header at the offset and returns it; the stream is left at the piece data.
	 */
	protected ByteBuffer readHeader(BlockStream stream, long lOffset)
	{
		byte[] ab = new byte[HEADER_SIZE];
		stream.seek(lOffset);
		stream.readFully(ab);
		ByteBuffer bb = ByteBuffer.wrap(ab);
		byte byType = bb.get();
		// A chain pointing into free space or a block of another kind stops here instead of being
		// read as data.
		if (byType != getType())
		{
			throw new BlockFileException("[Block.load] Block at 0x" + Long.toHexString(lOffset)
				+ " is of type=" + byType + ", expected type=" + getType());
		}
		return bb;
	}

	/**
	 * Loads the block from the chain of pieces starting at the offset.
	 */
	public void load(BlockStream stream, long lOffset)
	{
		// Cleared so reloading the same object does not add to the old chain.
		chainOffsets.clear();
		chainUnitLengths.clear();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		long lPiece = lOffset;
		while (lPiece != -1L)
		{
			// A chain can never have more pieces than the file has bytes; more means a loop.
			if (chainOffsets.size() > stream.length() / HEADER_SIZE)
			{
				throw new BlockFileException("[Block.load] Broken chain at 0x" + Long.toHexString(lOffset));
			}
			ByteBuffer bb = readHeader(stream, lPiece);
			// First, last and data size are overwritten by every piece; after the loop they hold
			// the last piece's values.
			unitLength = bb.get();
			long lNext = bb.getLong();
			firstOffset = bb.getLong();
			lastOffset = bb.getLong();
			dataSize = bb.getInt();
			// A negative size would fail the array allocation; caught here to report the piece's
			// offset.
			if (dataSize < 0)
			{
				throw new BlockFileException("[Block.load] Invalid data size=" + dataSize + " at 0x" + Long.toHexString(lPiece));
			}
			byte[] ab = new byte[dataSize];
			stream.readFully(ab);
			data.write(ab, 0, ab.length);
			chainOffsets.add(Long.valueOf(lPiece));
			chainUnitLengths.add(Byte.valueOf(unitLength));
			lPiece = lNext;
		}
		// The block is known by its first piece; nextOffset is reset, not taken from the chain.
		offset = lOffset;
		nextOffset = -1L;
		try
		{
			readData(new DataInputStream(new ByteArrayInputStream(data.toByteArray())));
		}
		catch (IOException e)
		{
			throw new BlockFileException("[Block.load] Failed to read block at 0x" + Long.toHexString(lOffset), e);
		}
		// Set only after readData succeeds, so a failed load never marks the block saved.
		saved = true;
	}

	public long getOffset()
	{
		return offset;
	}

	public void setOffset(long offset)
	{
		this.offset = offset;
	}

	public long getNextOffset()
	{
		return nextOffset;
	}

	public void setNextOffset(long nextOffset)
	{
		this.nextOffset = nextOffset;
	}

	public void setFirstOffset(long firstOffset)
	{
		this.firstOffset = firstOffset;
	}

	public void setLastOffset(long lastOffset)
	{
		this.lastOffset = lastOffset;
	}

	public void setDataSize(int dataSize)
	{
		this.dataSize = dataSize;
	}

	public void setUnitLength(byte unitLength)
	{
		this.unitLength = unitLength;
	}

	public void setSaved(boolean saved)
	{
		this.saved = saved;
	}

	public void setRemoved(boolean removed)
	{
		this.removed = removed;
	}

	public LinkedList getChainOffsets()
	{
		return chainOffsets;
	}

	public LinkedList getChainUnitLengths()
	{
		return chainUnitLengths;
	}

	public String toString()
	{
		return getClass().getSimpleName() + "@0x" + Long.toHexString(offset) + (removed ? " (removed)" : "");
	}
}
