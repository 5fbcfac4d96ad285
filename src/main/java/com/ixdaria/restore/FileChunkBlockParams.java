package com.ixdaria.restore;

/**
 * Selects the files that use one chunk or block: the backup job, the block's sequence number,
 * the record (file, chunk or whole-file data) id, whether the file's parent chain is asked for
 * and whether the data is shared.
 */
public class FileChunkBlockParams extends SqlParams
{
	/**
	 * Final and package-visible: the query code reads these fields, which are fixed once built.
	 */
	final long backupByJob;
	final int blockSeq;
	final long recordId;
	final boolean parent;
	final boolean share;

	public FileChunkBlockParams(long backupByJob, int blockSeq, long recordId, boolean parent, boolean share)
	{
		this.backupByJob = backupByJob;
		this.blockSeq = blockSeq;
		this.recordId = recordId;
		this.parent = parent;
		this.share = share;
	}

	@Override
	public String toString()
	{
		// Prints every field in order, for log lines of the query.
		return "[FileChunkBlockParams][" + backupByJob + "][" + blockSeq + "][" + recordId + "][" + parent + "][" + share + "]";
	}
}
