package com.ixdaria.restore;

/**
 * One chunk (or whole-file data) row of a block file in the backup index: where its data lies in
 * the block, how it is stored, and its restore drill state.
 */
public class ChunkBlockRecord extends RecordRow
{
	final String tableName;
	final long id;
	final long backupByJob;
	final int blockSeq;
	final long offset;
	/**
	 * Length is the stored bytes in the block; originalLength is the plain length before storage.
	 */
	final int length;
	final int originalLength;
	final long crypto;
	/**
	 * The crypto value and the encrypted flag are kept apart; neither is derived from the other.
	 */
	final boolean encrypted;
	final boolean shared;
	final RestoreDrillStatus drillStatus;
	final RestoreDrillStatusReason drillStatusReason;
	final long drillJob;

	public ChunkBlockRecord(String tableName, long id, long backupByJob, int blockSeq, long offset, int length, int originalLength,
		long crypto, boolean encrypted, boolean shared, RestoreDrillStatus drillStatus, RestoreDrillStatusReason drillStatusReason, long drillJob)
	{
		// The values are taken as given; nothing is checked.
		this.tableName = tableName;
		this.id = id;
		this.backupByJob = backupByJob;
		this.blockSeq = blockSeq;
		this.offset = offset;
		this.length = length;
		this.originalLength = originalLength;
		this.crypto = crypto;
		this.encrypted = encrypted;
		this.shared = shared;
		this.drillStatus = drillStatus;
		this.drillStatusReason = drillStatusReason;
		this.drillJob = drillJob;
	}
}
