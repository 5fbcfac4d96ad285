package com.ixdaria.restore;

/**
 * A block of a backup set as the restore reads it; a split set keeps its data in several blocks.
 */
public interface BlockInfo
{
	boolean isSplit();

	/*
	 * A block as one chunk of a file's stored data (RestoreFileChunkInfo copies these): the index
	 * it comes from, the file and chunk ids, the job and block sequence that stored it, the chunk's
	 * number, offset and length in the block (and its plain length), its offset in the file, its
	 * encryption, destination, bak file and restore-drill result.
	 */
	String getIndexKey();

	long getFileId();

	long getChunkId();

	long getBackupByJob();

	int getBlockSeq();

	int getChunkNo();

	long getOffset();

	int getLength();

	int getOriginalLength();

	boolean isSupportBlockEncrypt();

	boolean isZeroChunk();

	long getFileOffset();

	long getCrypto();

	long getDestId();

	boolean isSharedBlock();

	String getBakFilePath();

	boolean isSupportDedupe();

	RawChecksum getRawChecksum();

	RestoreDrillStatus getRestoreDrillStatus();

	RestoreDrillStatusReason getRestoreDrillStatusReason();

	long getRestoreDrillJob();

	/**
	 * A v3 chunk stands in a bak file with other chunks (as ChunkInfo.isGrouped).
	 */
	default boolean isV3()
	{
		String p = getBakFilePath();
		// An empty path counts as no bak file, the same as null.
		return p != null && p.length() > 0;
	}

	/**
	 * The block file the block stands in: its index, job, sequence and chunk number, shared or
	 * not; the tasks reading one block file are keyed by it.
	 */
	default String getKey()
	{
		// For example, index "idx", job 12, sequence 3, chunk 0 and a shared block give
		// "idx:12:3:0:S". Without the suffix, a shared and an unshared block at the same place
		// would share one key.
		return getIndexKey() + ":" + getBackupByJob() + ":" + getBlockSeq() + ":" + getChunkNo() + (isSharedBlock() ? ":S" : "");
	}
}
