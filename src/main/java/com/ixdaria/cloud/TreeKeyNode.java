package com.ixdaria.cloud;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A node of the key tree. In an inner node, entry (k, child) leads to the keys below k and the
 * right offset to the keys from the last k on. In a leaf, each entry leads to the value node of
 * its key and the right offset to the next leaf (-1 for the last).
 */
class TreeKeyNode extends Block
{
	private KeyMapSet keyMaps = new KeyMapSet();
	private boolean leaf = true;
	/**
	 * -1 marks the last leaf, where the iterator stops.
	 */
	private long rightOffset = -1L;

	TreeKeyNode(BlockFile blockFile)
	{
		super(blockFile);
	}

	public byte getType()
	{
		return TYPE_KEY_NODE;
	}

	public int getMaximumNodeUnitLength()
	{
		return blockFile.getHeader().getKeyNodeBlockSizeMultiplier();
	}

	protected void writeData(DataOutput out) throws IOException
	{
		// Layout: leaf flag, right offset, entry count, then each key with its child or value
		// offset; readData reads in the same order.
		out.writeBoolean(leaf);
		out.writeLong(rightOffset);
		out.writeInt(keyMaps.size());
		for (int i = 0; i < keyMaps.size(); i++)
		{
			KeyMapEntry km = (KeyMapEntry) keyMaps.get(i);
			km.getKey().write(out);
			out.writeLong(km.getOffset());
		}
	}

	protected void readData(DataInput in) throws IOException
	{
		leaf = in.readBoolean();
		rightOffset = in.readLong();
		int n = in.readInt();
		// A fresh set, so reading replaces the entries instead of adding to them.
		keyMaps = new KeyMapSet();
		BpTreeKey keyReader = blockFile.getKeyInstance();
		for (int i = 0; i < n; i++)
		{
			// Keys are read through the file's key instance, and the offset follows each key.
			BpTreeKey key = keyReader.read(in);
			keyMaps.add(new KeyMapEntry(key, in.readLong()));
		}
	}

	public KeyMapSet getKeyMaps()
	{
		return keyMaps;
	}

	public void setKeyMaps(KeyMapSet keyMaps)
	{
		this.keyMaps = keyMaps;
	}

	public boolean isLeaf()
	{
		return leaf;
	}

	public void setLeaf(boolean leaf)
	{
		this.leaf = leaf;
	}

	public long getRightOffset()
	{
		return rightOffset;
	}

	public void setRightOffset(long rightOffset)
	{
		this.rightOffset = rightOffset;
	}

	public String toString()
	{
		return super.toString() + (leaf ? " leaf " : " inner ") + keyMaps + " right=0x" + Long.toHexString(rightOffset);
	}
}
