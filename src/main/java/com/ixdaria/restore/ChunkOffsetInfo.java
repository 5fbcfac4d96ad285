/*
 * Immutable record of a chunk id with its incorrect and correct raw offsets; the incorrect offset
 * has no getter and shows up only in toString.
 */
package com.ixdaria.restore;

/**
 * Incorrect and correct raw offset of a chunk
 */
public class ChunkOffsetInfo
{
	private long lChunkID;
	private long lIncorrectRawOffset;
	private long lCorrectRawOffset;

	public ChunkOffsetInfo(
			long lChunkID,
			long lIncorrectRawOffset,
			long lCorrectRawOffset )
	{
		this.lChunkID = lChunkID;
		this.lIncorrectRawOffset = lIncorrectRawOffset;
		this.lCorrectRawOffset = lCorrectRawOffset;
	}

	public long getChunkId()
	{
		return this.lChunkID;
	}

	public long getCorrectRawOffset()
	{
		return this.lCorrectRawOffset;
	}

	@Override
	public String toString()
	{
		// For id 5 and offsets 10 and 12 this builds
		// [lChunkID=5][IncorrectRawOffset=10][lCorrectRawOffset=12].
		String sRet = "";
		sRet += "[lChunkID=" + lChunkID + "]";
		sRet += "[IncorrectRawOffset=" + lIncorrectRawOffset + "]";
		sRet += "[lCorrectRawOffset=" + lCorrectRawOffset + "]";
		return sRet;
	}
}
