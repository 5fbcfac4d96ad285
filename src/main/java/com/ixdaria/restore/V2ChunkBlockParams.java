package com.ixdaria.restore;

/**
 * Selects the chunks of one V2 block file: the backup job and the block's sequence number.
 */
public class V2ChunkBlockParams extends SqlParams
{
	final long backupByJob;
	final int blockSeq;

	public V2ChunkBlockParams(long backupByJob, int blockSeq)
	{
		this.backupByJob = backupByJob;
		this.blockSeq = blockSeq;
	}

	@Override
	public String toString()
	{
		// For job 12, block 3: "[V2ChunkBlockParams][12][3]".
		return "[V2ChunkBlockParams][" + backupByJob + "][" + blockSeq + "]";
	}
}
