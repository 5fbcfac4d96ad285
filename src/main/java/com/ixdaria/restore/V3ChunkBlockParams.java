package com.ixdaria.restore;

/**
 * Selects the chunks of one V3 block file: the backup job, the block's sequence and chunk
 * number, and whether the block holds shared whole-file data.
 */
public class V3ChunkBlockParams extends SqlParams
{
	final long backupByJob;
	final int blockSeq;
	final int chunkNo;
	final boolean shared;

	public V3ChunkBlockParams(long backupByJob, int blockSeq, int chunkNo, boolean shared)
	{
		this.backupByJob = backupByJob;
		this.blockSeq = blockSeq;
		this.chunkNo = chunkNo;
		this.shared = shared;
	}

	@Override
	public String toString()
	{
		// For job 12, block 3, chunk 0, shared: "[V3ChunkBlockParams][12][3][0][true]".
		return "[V3ChunkBlockParams][" + backupByJob + "][" + blockSeq + "][" + chunkNo + "][" + shared + "]";
	}
}
