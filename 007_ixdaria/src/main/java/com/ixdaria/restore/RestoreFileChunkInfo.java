/*
 * Holds a snapshot of one restore chunk's location, sizes, encryption, dedupe and restore-drill
 * data, copied field by field from a BlockRecord. Callers read some fields through getters, turn
 * the snapshot into a ChunkInfoCopy with toCopy, or log it with toString. Because the class is
 * Serializable, every field type, such as Checksum and the drill status types, must also be
 * serializable whenever an instance is written.
 */
package com.ixdaria.restore;

import java.io.Serializable;

public class RestoreFileChunkInfo 
implements ChunkInfo, Serializable
{
	private String indexKey;
	private long fileId;
	private long chunkId;
	private long backupByJob;
	private int blockSeq;
	private int chunkNo;
	private long offset;
	private int length;
	private int originalLength;
	private boolean supportsBlockEncrypt;
	private boolean zeroChunk;
	private long fileOffset;
	private long crypto;
	private long destId;
	private boolean sharedBlock;
	private String bakFilePath;
	private boolean supportsDedupe;
	/**
	 * This field is exposed through getRawChecksum; toCopy leaves it out.
	 */
	private Checksum rawChecksum;
	private RestoreDrillStatus restoreDrillStatus;
	private RestoreDrillReason restoreDrillStatusReason;
	private long restoreDrillJob;
	
	/**
	 * Takes each value from the BlockRecord's matching getter, in the constructor's parameter
	 * order. A null block throws NullPointerException on the first getter call.
	 */
	public RestoreFileChunkInfo(BlockRecord block)
	{
		this(block.getIndexKey(),
				block.getFileId(),
				block.getChunkId(),
				block.getBackupByJob(),
				block.getBlockSeq(),
				block.getChunkNo(),
				block.getOffset(),
				block.getLength(),
				block.getOriginalLength(),
				block.isSupportBlockEncrypt(),
				block.isZeroChunk(),
				block.getFileOffset(),
				block.getCrypto(),
				block.getDestId(),
				block.isSharedBlock(),
				block.getBakFilePath(),
				block.isSupportDedupe(),
				block.getRawChecksum(),
				block.getRestoreDrillStatus(),
				block.getRestoreDrillStatusReason(),
				block.getRestoreDrillJob());
	}
	
	/**
	 * Stores every argument as given, with no checks or copies, so references such as rawChecksum
	 * stay shared with the caller.
	 */
	public RestoreFileChunkInfo(String indexKey, long fileId, long chunkId,
			long backupByJob, int blockSeq, int chunkNo, long offset,
			int length, int originalLength, boolean supportBlockEncrypt, 
			boolean zeroChunk, long fileOffset, long crypto, long destId,
			boolean sharedBlock, String bakFilePath, boolean supportDedupe,
			Checksum rawChecksum, RestoreDrillStatus restoreDrillStatus, RestoreDrillReason restoreDrillStatusReason, long restoreDrillJob)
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
		this.supportsBlockEncrypt = supportBlockEncrypt;
		this.zeroChunk = zeroChunk;
		this.fileOffset = fileOffset;
		this.crypto = crypto;
		this.destId = destId;
		this.sharedBlock = sharedBlock;
		this.bakFilePath = bakFilePath;
		this.supportsDedupe = supportDedupe;
		this.rawChecksum = rawChecksum;
		this.restoreDrillStatus = restoreDrillStatus;
		this.restoreDrillStatusReason = restoreDrillStatusReason;
		this.restoreDrillJob = restoreDrillJob;
		 
	}
	
	
	public int getBlockSeq() {
		return this.blockSeq;
	}
	
	public int getOriginalLength() {
		return this.originalLength;
	}
	
	public long getFileOffset() {
		return this.fileOffset;
	}
	
	public long getCrypto() {
		return this.crypto;
	}
	
	public long getDestId() {
		return this.destId;
	}

	public Checksum getRawChecksum() {
		return this.rawChecksum;
	}
	
	/**
	 * The copy carries every field except supportsDedupe and rawChecksum, so those two values do
	 * not survive when a chunk travels as a ChunkInfoCopy.
	 */
	public ChunkInfoCopy toCopy()
	{
		return new ChunkInfoCopy(indexKey, fileId, chunkId, backupByJob, 
				blockSeq, chunkNo, offset, length, originalLength,
				supportsBlockEncrypt, zeroChunk, fileOffset, crypto, 
				destId, sharedBlock, bakFilePath, restoreDrillStatus, restoreDrillStatusReason, restoreDrillJob);
	}
	
	/**
	 * Lists every field as [label=value] in declaration order, and null references print as null.
	 * The result is meant for logs and is not parsed anywhere in this code.
	 */
	@Override
	public String toString()
	{
		String sMsg = "[RestoreFileChunkInfo]";
		
		sMsg += "["+"sIndexKey="+this.indexKey+"]";
		sMsg += "["+"lFileId="+this.fileId+"]";
		sMsg += "["+"lChunkId="+this.chunkId+"]";
		sMsg += "["+"lBackupByJob="+this.backupByJob+"]";		
		sMsg += "["+"iBlockSeq="+this.blockSeq+"]";
		sMsg += "["+"iChunkNo="+this.chunkNo+"]";
		sMsg += "["+"lOffset="+this.offset+"]";
		sMsg += "["+"iLength="+this.length+"]";
		sMsg += "["+"iOriginalLength="+this.originalLength+"]";
		sMsg += "["+"bIsSupportBlockEncrypt="+this.supportsBlockEncrypt+"]";
		sMsg += "["+"bIsZeroChunk="+this.zeroChunk+"]";
		sMsg += "["+"lFileOffset="+this.fileOffset+"]";
		sMsg += "["+"lCrypto="+this.crypto+"]";
		sMsg += "["+"lDestId="+this.destId+"]";
		sMsg += "["+"bIsSharedBlock="+this.sharedBlock+"]";		
		sMsg += "["+"sBakFilePath="+this.bakFilePath+"]";
		sMsg += "["+"bIsSupportDedupe="+this.supportsDedupe+"]";
		sMsg += "["+"rawChecksum="+this.rawChecksum+"]";
		sMsg += "["+"restoreDrillStatus="+this.restoreDrillStatus+"]";
		sMsg += "["+"restoreDrillStatusReason="+this.restoreDrillStatusReason+"]";
		sMsg += "["+"lRestoreDrillJob="+this.restoreDrillJob+"]";
		
		return sMsg;
	}

}
