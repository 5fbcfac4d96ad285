/*
 * Holds the BlockFile's global state: the tree root offset, key and value counts, unit size, node
 * multipliers and the free-list heads, read and set by block type and unit length. The payload
 * that writeData emits is 582 bytes: 38 bytes of fixed fields followed by 68 longs of free-list
 * heads. readData must consume them in exactly the same order.
 */
package com.ixdaria.cloud;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The first block of a BlockFile (offset 0): format version, node size, block unit size, tree
 * root, key and value counts, node block size multipliers and the heads of the free lists,
 * one per block type and unit length. Its size never changes, so it is always rewritten in place.
 */
class FileHeader extends Block
{
	/**
	 * Four block types by 17 unit lengths give 68 free-list heads. Only unit lengths 1 to 16 are
	 * accepted, so slot 0 of each type's row stays -1.
	 */
	private static final int TYPES = 4;
	private static final int LENGTHS = 17;

	private short version;
	private short defaultNodeSize;
	private byte blockUnitBitSize;
	private long treeRootOffset;
	private boolean uniqueKey;
	private long keyCount;
	private long valueCount;
	private int keyNodeBlockSizeMultiplier = 1;
	private int valueNodeBlockSizeMultiplier = 1;
	/**
	 * Each head is the offset of the first free block of one type and unit length, or -1 when that
	 * list is empty.
	 */
	private final long[] freeListHeads = new long[TYPES * LENGTHS];

	FileHeader(BlockFile blockFile, short version, short defaultNodeSize, byte blockUnitBitSize,
		long treeRootOffset, boolean uniqueKey, long keyCount, long valueCount)
	{
		this(blockFile, version, defaultNodeSize, blockUnitBitSize, treeRootOffset, uniqueKey, keyCount, valueCount, 1, 1);
	}

	FileHeader(BlockFile blockFile, short version, short defaultNodeSize, byte blockUnitBitSize,
		long treeRootOffset, boolean uniqueKey, long keyCount, long valueCount,
		int keyNodeBlockSizeMultiplier, int valueNodeBlockSizeMultiplier)
	{
		super(blockFile);
		this.version = version;
		this.defaultNodeSize = defaultNodeSize;
		this.blockUnitBitSize = blockUnitBitSize;
		this.treeRootOffset = treeRootOffset;
		this.uniqueKey = uniqueKey;
		this.keyCount = keyCount;
		this.valueCount = valueCount;
		// A multiplier below 1 is raised to 1, so node sizes are never scaled to zero or a
		// negative value.
		this.keyNodeBlockSizeMultiplier = Math.max(1, keyNodeBlockSizeMultiplier);
		this.valueNodeBlockSizeMultiplier = Math.max(1, valueNodeBlockSizeMultiplier);
		java.util.Arrays.fill(freeListHeads, -1L);
	}

	public byte getType()
	{
		return TYPE_HEADER;
	}

	protected void writeData(DataOutput out) throws IOException
	{
		out.writeShort(version);
		out.writeShort(defaultNodeSize);
		out.writeByte(blockUnitBitSize);
		out.writeLong(treeRootOffset);
		out.writeBoolean(uniqueKey);
		out.writeLong(keyCount);
		out.writeLong(valueCount);
		// Version 0 files always use multipliers of 1 and do not store them.
		out.writeInt(version == 0 ? 1 : keyNodeBlockSizeMultiplier);
		out.writeInt(version == 0 ? 1 : valueNodeBlockSizeMultiplier);
		for (int i = 0; i < freeListHeads.length; i++)
		{
			out.writeLong(freeListHeads[i]);
		}
	}

	protected void readData(DataInput in) throws IOException
	{
		version = in.readShort();
		defaultNodeSize = in.readShort();
		blockUnitBitSize = in.readByte();
		treeRootOffset = in.readLong();
		uniqueKey = in.readBoolean();
		keyCount = in.readLong();
		valueCount = in.readLong();
		// Multipliers are read as stored; a version 0 file was written with 1s, so it reads back
		// 1s.
		keyNodeBlockSizeMultiplier = in.readInt();
		valueNodeBlockSizeMultiplier = in.readInt();
		for (int i = 0; i < freeListHeads.length; i++)
		{
			freeListHeads[i] = in.readLong();
		}
	}

	private static int freeListIndex(byte byUnitLength, byte byType)
	{
		// A unit length of 0 or of 17 and above, or a type outside 0 to 3, has no list and fails
		// here instead of reaching into another type's row.
		if (byUnitLength < 1 || byUnitLength >= LENGTHS || byType < 0 || byType >= TYPES)
		{
			throw new BlockFileException("[FileHeader] No free list for unit length=" + byUnitLength + " type=" + byType);
		}
		// Type 2 with unit length 5 maps to index 2*17+5 = 39.
		return byType * LENGTHS + byUnitLength;
	}

	public long getFreeListHead(byte byUnitLength, byte byType)
	{
		return freeListHeads[freeListIndex(byUnitLength, byType)];
	}

	public void setFreeListHead(long lOffset, byte byUnitLength, byte byType)
	{
		freeListHeads[freeListIndex(byUnitLength, byType)] = lOffset;
	}

	public short getDefaultNodeSize()
	{
		return defaultNodeSize;
	}

	public byte getBlockUnitBitSize()
	{
		return blockUnitBitSize;
	}

	public int getBlockUnitSize()
	{
		// A bit size of 9 gives units of 512 bytes.
		return 1 << blockUnitBitSize;
	}

	public long getTreeRootOffset()
	{
		return treeRootOffset;
	}

	public void setTreeRootOffset(long treeRootOffset)
	{
		this.treeRootOffset = treeRootOffset;
	}

	public boolean isUniqueKey()
	{
		return uniqueKey;
	}

	public long getKeyCount()
	{
		return keyCount;
	}

	public void setKeyCount(long keyCount)
	{
		this.keyCount = keyCount;
	}

	public long getValueCount()
	{
		return valueCount;
	}

	public void setValueCount(long valueCount)
	{
		this.valueCount = valueCount;
	}

	public int getKeyNodeBlockSizeMultiplier()
	{
		return keyNodeBlockSizeMultiplier;
	}

	public int getValueNodeBlockSizeMultiplier()
	{
		return valueNodeBlockSizeMultiplier;
	}
}
