/*
 * Stores the value kept under one tree key as a block of the BlockFile. writeData serializes only
 * the value, and readData rebuilds it through the file's value instance, so the key is never read
 * from the block; it comes from the constructor or from setKey.
 */
package com.ixdaria.cloud;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Holds the value stored under one key of the tree.
 */
class TreeValueNode extends Block
{
	private BpTreeKey key;
	private BpTreeValue value;

	/**
	 * Table.put passes -1 for both offsets on a new node, saves it, and then reads the offset back
	 * for the leaf entry.
	 */
	TreeValueNode(BlockFile blockFile, long lOffset, long lNextOffset, BpTreeKey key)
	{
		super(blockFile);
		setOffset(lOffset);
		setNextOffset(lNextOffset);
		this.key = key;
	}

	public byte getType()
	{
		return TYPE_VALUE_NODE;
	}

	public int getMaximumNodeUnitLength()
	{
		return blockFile.getHeader().getValueNodeBlockSizeMultiplier();
	}

	protected void writeData(DataOutput out) throws IOException
	{
		value.write(out);
	}

	protected void readData(DataInput in) throws IOException
	{
		value = blockFile.getValueInstance().read(in);
	}

	public BpTreeKey getKey()
	{
		return key;
	}

	public void setKey(BpTreeKey key)
	{
		this.key = key;
	}

	public BpTreeValue getValue()
	{
		return value;
	}

	public void setValue(BpTreeValue value)
	{
		this.value = value;
	}
}
