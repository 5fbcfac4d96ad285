/*
 * A fixed 12-byte binary record of type 4 that locates a block by chunk number, block sequence and
 * block group, written and read as three consecutive ints in that order. newRecord returns an
 * empty instance with chunk number -1 for readFrom to fill.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.ByteUtil;

public class BlockLocator implements BinaryRecord
{
	int chunkNo;
	int blockSeq;
	int blockGroup;
    
	public BlockLocator() {
		// Chunk number -1 marks a locator with no chunk; sequence and group start at 0.
		this(-1, 0, 0);
	}
    
    public BlockLocator(int chunkNo, int blockSeq, int blockGroup) {
    	this.chunkNo = chunkNo;
    	this.blockSeq = blockSeq;
    	this.blockGroup = blockGroup;
    }
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void readFrom(byte[] data, int startIdx)
	{
		int i = startIdx;
		
		chunkNo = ByteUtil.readInt(data, i); i += 4 ;
		blockSeq = ByteUtil.readInt(data, i); i += 4 ;
		blockGroup = ByteUtil.readInt(data, i); i += 4 ;
	}
   
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeTo(byte[] data, int startIdx)
	{
		int i = startIdx;
		
		// Each writeInt returns the next index, so the values land at startIdx, +4 and +8; the end
		// index is not returned, so callers advance 12 bytes themselves.
		i = ByteUtil.writeInt(chunkNo, data, i);
		i = ByteUtil.writeInt(blockSeq, data, i);
		i = ByteUtil.writeInt(blockGroup, data, i);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRecordType()
	{
		return 4;
	}

	public BlockLocator createEmpty()
	{
		return new BlockLocator();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BinaryRecord newRecord()
	{
		return createEmpty();
	}
}
