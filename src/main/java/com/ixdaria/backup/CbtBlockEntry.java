package com.ixdaria.backup;

/**
 * One line of a CBT log: length bytes changed at dataOffset, logged as change number sequenceNo.
 */
public record CbtBlockEntry(long length, long sequenceNo, long dataOffset)
{
	/**
	 * The change number, by which the entries of a log are ordered.
	 */
	public long getValue()
	{
		// Equal change numbers are ordered by data offset, as CbtBlockEntryComparator does.
		return sequenceNo;
	}
}
