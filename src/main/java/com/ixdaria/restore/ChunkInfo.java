package com.ixdaria.restore;

/**
 * One chunk of a restored file as the restore side reads it: where its stored bytes stand (the
 * destination, the bak file for grouped v3 data, the offset and stored length) and where its plain
 * bytes go in the file. Built by RestoreFileChunkInfo.toChunkInfo.
 */
public class ChunkInfo
{
	private final String indexKey;
	private final long fileId;
	private final long chunkId;
	private final long backupByJob;
	private final int blockSeq;
	private final int chunkNo;
	private final long offset;
	private final int length;
	private final int originalLength;
	private final boolean supportBlockEncrypt;
	private final boolean zeroChunk;
	private final long fileOffset;
	private final long crypto;
	private final long destId;
	private final boolean sharedBlock;
	private final String bakFilePath;
	private final boolean supportDedupe;
	private final RestoreDrillStatus restoreDrillStatus;
	private final RestoreDrillStatusReason restoreDrillStatusReason;
	private final long restoreDrillJob;
	private String checksum;
	private int checksumType;

	public ChunkInfo(String indexKey, long fileId, long chunkId, long backupByJob, int blockSeq, int chunkNo, long offset, int length,
		int originalLength, boolean supportBlockEncrypt, boolean zeroChunk, long fileOffset, long crypto, long destId, boolean sharedBlock,
		String bakFilePath, boolean supportDedupe, RestoreDrillStatus restoreDrillStatus, RestoreDrillStatusReason restoreDrillStatusReason,
		long restoreDrillJob)
	{
		this.indexKey = indexKey;
		this.fileId = fileId;
		this.chunkId = chunkId;
		this.backupByJob = backupByJob;
		this.blockSeq = blockSeq;
		this.chunkNo = chunkNo;
		this.offset = offset;
		this.length = length;
		this.originalLength = originalLength;
		this.supportBlockEncrypt = supportBlockEncrypt;
		this.zeroChunk = zeroChunk;
		this.fileOffset = fileOffset;
		this.crypto = crypto;
		this.destId = destId;
		this.sharedBlock = sharedBlock;
		this.bakFilePath = bakFilePath;
		this.supportDedupe = supportDedupe;
		this.restoreDrillStatus = restoreDrillStatus;
		this.restoreDrillStatusReason = restoreDrillStatusReason;
		this.restoreDrillJob = restoreDrillJob;
	}

	/**
	 * The chunk's identity in the restore cache: its destination and chunk id, so the same chunk
	 * shared by several files is fetched once.
	 */
	public String getId()
	{
		return destId + ":" + chunkId;
	}

	public String getChunkName()
	{
		return getId();
	}

	public long getChunkId()
	{
		return chunkId;
	}

	public long getFileId()
	{
		return fileId;
	}

	public long getBackupByJob()
	{
		return backupByJob;
	}

	public int getChunkNo()
	{
		return chunkNo;
	}

	/**
	 * The chunk's block holds whole-file data shared by several files.
	 */
	public boolean isSharedBlock()
	{
		return sharedBlock;
	}

	public long getDestId()
	{
		return destId;
	}

	/**
	 * Where the stored bytes start: in the bak file for grouped data, in the stored file for v2.
	 */
	public long getOffset()
	{
		return offset;
	}

	/**
	 * Stored length in bytes.
	 */
	public int getLength()
	{
		return length;
	}

	/**
	 * Bytes the chunk fills in the restore buffers: its stored length.
	 */
	public int getSize()
	{
		return length;
	}

	public int getOriginalLength()
	{
		return originalLength;
	}

	/**
	 * Where the chunk's plain bytes go in the restored file.
	 */
	public long getFileOffset()
	{
		return fileOffset;
	}

	public boolean isZeroChunk()
	{
		return zeroChunk;
	}

	/**
	 * v3 data stands in bak files, each holding many chunks; v2 data is one stored file.
	 */
	public boolean isGrouped()
	{
		return bakFilePath != null && bakFilePath.length() > 0;
	}

	public boolean isV3()
	{
		return isGrouped();
	}

	/**
	 * The bak file the grouped chunk stands in.
	 */
	public String getGroupKey()
	{
		return bakFilePath;
	}

	public int getGroupSeq()
	{
		return blockSeq;
	}

	/**
	 * The checksum of the chunk's stored bytes as the index keeps it (hex, see ChecksumCalculator)
	 * and its type's code (ChecksumType); none: null.
	 */
	public void setChecksum(String checksum, int checksumType)
	{
		this.checksum = checksum;
		this.checksumType = checksumType;
	}

	public String getChecksum()
	{
		return checksum;
	}

	public int getChecksumType()
	{
		return checksumType;
	}

	/**
	 * The request a download task serves for this chunk.
	 */
	public ChunkOwner getOwner()
	{
		return new ChunkOwner(getId(), offset, length);
	}

	@Override
	public String toString()
	{
		return "[ChunkInfo][sIndexKey=" + indexKey + "][lFileId=" + fileId + "][lChunkId=" + chunkId + "][lBackupByJob=" + backupByJob +
			"][iBlockSeq=" + blockSeq + "][iChunkNo=" + chunkNo + "][lOffset=" + offset + "][iLength=" + length + "][iOriginalLength=" +
			originalLength + "][bIsSupportBlockEncrypt=" + supportBlockEncrypt + "][bIsZeroChunk=" + zeroChunk + "][lFileOffset=" + fileOffset +
			"][lCrypto=" + crypto + "][lDestId=" + destId + "][bIsSharedBlock=" + sharedBlock + "][sBakFilePath=" + bakFilePath +
			"][bIsSupportDedupe=" + supportDedupe + "][restoreDrillStatus=" + restoreDrillStatus + "][restoreDrillStatusReason=" +
			restoreDrillStatusReason + "][lRestoreDrillJob=" + restoreDrillJob + "]";
	}

	/**
	 * How the chunk's stored data is decoded (StreamDecoder's compress method): "GZIP" when its
	 * stored length differs from its plain length, "None" when it is only encrypted, "" when it is
	 * stored as is.
	 */
	public String getCompression()
	{
		return length != originalLength ? "GZIP" : crypto != 0 ? "None" : "";
	}
}
