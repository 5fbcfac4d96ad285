package com.ixdaria.restore;

/**
 * One chunk of a block as the block tasks restore it into one target file: the block (its
 * number, the job and sequence that stored it), the chunk (id, offset and lengths in the block),
 * and the target (the file's id, path, shared flag and the chunk's offset in it). Records of one
 * chunk for several targets follow each other, so one read serves them all.
 */
public class ChunkRecord implements BlockInfo
{
	private final String indexKey;
	private final long targetId;
	private final String targetPath;
	private final long chunkId, blockNumber, job, offset, fileOffset, crypto, destId;
	private final int blockSeq, chunkNo, length, originalLength;
	private final boolean encrypted, shared;

	/**
	 * Every value is stored as given, with no check on offsets, lengths or a null targetPath. A
	 * null targetPath makes getFileName throw NullPointerException.
	 */
	public ChunkRecord(String indexKey, long targetId, String targetPath, long chunkId, long blockNumber, long job, int blockSeq, int chunkNo,
		long offset, int length, int originalLength, boolean encrypted, long fileOffset, long crypto, long destId, boolean shared)
	{
		this.indexKey = indexKey;
		this.targetId = targetId;
		this.targetPath = targetPath;
		this.chunkId = chunkId;
		this.blockNumber = blockNumber;
		this.job = job;
		this.blockSeq = blockSeq;
		this.chunkNo = chunkNo;
		this.offset = offset;
		this.length = length;
		this.originalLength = originalLength;
		this.encrypted = encrypted;
		this.fileOffset = fileOffset;
		this.crypto = crypto;
		this.destId = destId;
		this.shared = shared;
	}

	/** The id of the target file (the "block" a block task restores and reserves). */
	public long getBlockKey() { return targetId; }

	/** The block file the chunk is stored in. */
	public long getBlockNumber() { return blockNumber; }

	/** The chunk's place among the chunks read: records with the same index share one read. */
	public long getChunkIndex() { return chunkId; }

	/** The chunk as its block's source lists it. */
	public Long getChunkRef() { return Long.valueOf(chunkId); }

	/** The chunk as the sources read it. */
	public ChunkInfo getChunkInfo() { return new RestoreFileChunkInfo(this).toChunkInfo(); }

	/**
	 * getChunkInfo builds a new ChunkInfo on every call, so each checksum lookup converts the
	 * record again.
	 */
	public String getChecksumValue() { return getChunkInfo().getChecksum(); }

	/**
	 * Same value as getPath: the target's full path.
	 */
	public String getTargetName() { return targetPath; }

	/**
	 * Same flag as isSharedBlock.
	 */
	public boolean isTargetShared() { return shared; }

	public String getPath() { return targetPath; }

	/**
	 * Gives the text after the last '/'. For "a/b/c.txt" this is "c.txt", and for "dir/" it is
	 * empty. With no '/', lastIndexOf gives -1, so the whole path is returned.
	 */
	public String getFileName() { return targetPath.substring(targetPath.lastIndexOf('/') + 1); }

	/** The plain bytes the chunk fills in its target. */
	public long getSize() { return originalLength; }

	/**
	 * A record never reports itself as split.
	 */
	public boolean isSplit() { return false; }
	public String getIndexKey() { return indexKey; }
	/**
	 * Same id as getBlockKey.
	 */
	public long getFileId() { return targetId; }
	/**
	 * Same value as getChunkIndex.
	 */
	public long getChunkId() { return chunkId; }
	public long getBackupByJob() { return job; }
	public int getBlockSeq() { return blockSeq; }
	public int getChunkNo() { return chunkNo; }
	public long getOffset() { return offset; }
	public int getLength() { return length; }
	public int getOriginalLength() { return originalLength; }
	public boolean isSupportBlockEncrypt() { return encrypted; }
	/**
	 * True when nothing is stored but plain bytes are to be filled. For example, length 0 with
	 * originalLength 4096 counts, while 0 with 0 does not.
	 */
	public boolean isZeroChunk() { return length == 0 && originalLength > 0; }
	public long getFileOffset() { return fileOffset; }
	public long getCrypto() { return crypto; }
	public long getDestId() { return destId; }
	public boolean isSharedBlock() { return shared; }
	/**
	 * A record has no bak file, dedupe, raw checksum or drill status, so these always answer null,
	 * false or 0.
	 */
	public String getBakFilePath() { return null; }
	public boolean isSupportDedupe() { return false; }
	public RawChecksum getRawChecksum() { return null; }
	public RestoreDrillStatus getRestoreDrillStatus() { return null; }
	public RestoreDrillStatusReason getRestoreDrillStatusReason() { return null; }
	public long getRestoreDrillJob() { return 0; }
}
