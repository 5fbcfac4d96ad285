/*
 * One segment entry of a ShrinkFileInfoList. It records where the segment was (old block sequence
 * and offset), where it goes in the new file (new offset), its lengths and checksums, and the
 * backup file it came from. toBlock and toSegmentInfo read the owner's job, block sequence,
 * destination and sizes, so the owner must be set, either by the constructor or by
 * ShrinkFileInfoList.fromJson.
 */
package com.ixdaria.restore;

public class ShrinkFileItem {
	private int id;
	private int oldBlockSeq;
	private int oldOffset;
	private int newOffset;
	private int length;
	private int rawLength;
	private long oldDestId;
	private boolean enabled = true;
	private byte[] checksum;
	private byte checksumType;
	private byte[] rawChecksum;
	private byte rawChecksumType;
	private long fileOffset;

	private long fileId;
	private long dataId;
	private BackupFile backupFile;

	/**
	 * Package-private with no getter, so Jackson neither writes nor reads it.
	 */
	ShrinkFileInfoList owner;

	/**
	 * Used when Jackson reads items; owner stays null until fromJson sets it.
	 */
	public ShrinkFileItem() {
	}

	public ShrinkFileItem(final ShrinkFileInfoList owner,
			int oldBlockSeq, int oldOffset, int newOffset, int length, int rawLength, long oldDestId,
			byte[] checksum, byte checksumType, byte[] rawChecksum, byte rawChecksumType,
			long fileOffset, BackupFile file)
	{
		this.owner = owner;
		// Read before the owner adds this item, so the id equals the item's list index.
		this.id = owner.getItemCount();

		this.oldBlockSeq = oldBlockSeq;
		this.oldOffset = oldOffset;
		this.newOffset = newOffset;
		this.length = length;
		this.rawLength = rawLength;
		this.oldDestId = oldDestId;
		this.checksum = checksum;
		this.checksumType = checksumType;
		this.rawChecksum = rawChecksum;
		this.rawChecksumType = rawChecksumType;
		this.fileOffset = fileOffset;
		this.backupFile = file;

		this.fileId = file.getId();

		Long dataId = file.getDataId();
		// A missing data id is stored as -1.
		this.dataId = (dataId == null ? -1 : dataId);
	}

	public int getId() {
		return id;
	}

	// Always 0 for shrink file items
	public int getFirstBlockSeq() {
		return 0;
	}

	public int getOldBlockSeq() {
		return oldBlockSeq;
	}

	public int getOldOffset() {
		return oldOffset;
	}

	public int getNewOffset() {
		return newOffset;
	}

	public int getLength() {
		return length;
	}

	public long getOldDestId() {
		return oldDestId;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean bEnabled) {
		this.enabled = bEnabled;
	}

	public int getRawLength() {
		return rawLength;
	}

	public long getFileOffset() {
		return fileOffset;
	}

	public boolean isEncrypted() {
		return this.backupFile.isEncrypted();
	}

	public SegmentChecksum getChecksumKey() {
		return new SegmentChecksum(this.checksum, this.checksumType);
	}

	public SegmentChecksum getRawChecksumKey() {
		return new SegmentChecksum(this.rawChecksum, this.rawChecksumType);
	}

	// Return single Chunk Item
	public ChunkEntry toBlock(String backupId) {
		// Places the segment in the new block: the owner's job and new block sequence, first block
		// 0, and the new offset. The owner's sizes are read at call time, so a call before all
		// files are added gives partial totals.
		return new ChunkEntry(0, this.fileId, this.dataId,
				this.owner.getJobId(), this.owner.getNewBlockSeq(), this.getFirstBlockSeq(),
				this.newOffset, this.length, this.rawLength, this.backupFile.getChunkZipMode(),
				(byte) 1, -1, this.rawChecksum, this.rawChecksumType,
				this.checksum, this.checksumType, 0, 0, this.fileOffset, this.owner.getDestId(),
				this.owner.getFileSize(), this.owner.getOriginalFileSize(), 0, true, null, null,
				backupId, this.backupFile.getDataFileMsgQueueId());
	}

	public SegmentInfo toSegmentInfo() {

		// Describes the segment at its old place: old block sequence and offset, chunk 0, fixed
		// BLOCK_SIZE. By parameter order, this item's fileOffset becomes the backup size,
		// oldDestId the total size and the owner's fileSize the extra size, while the segment's
		// file offset is 0.
		return new SegmentInfo(0, 0, true, this.oldOffset,
				this.length, this.rawLength,
				this.owner.getBackupByJob(), this.oldBlockSeq, this.getFirstBlockSeq(), this.fileId, (byte) 1, -1,
				this.rawChecksum, this.rawChecksumType,
				this.checksum, this.checksumType, BlockConstants.BLOCK_SIZE, 0, this.fileOffset, this.oldDestId, this.owner.getFileSize(),
				true);
	}

	public String toString() {
		return "[ShrinkFileItem]"
				+ "[iID=" + id
				+ "][iOldBlockSeq=" + oldBlockSeq
				+ "][iOldOffset=" + oldOffset
				+ "][iNewOffset=" + newOffset
				+ "][iLength=" + length
				+ "][iRawLength=" + rawLength
				+ "][lOldDestID=" + oldDestId
				+ "][lDataID=" + dataId
				+ "]";
	}
}
