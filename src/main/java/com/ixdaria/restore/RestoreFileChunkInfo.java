/*
 * Holds one chunk's location, size, encryption, dedupe and restore drill fields as plain values. A
 * sequential restore stream builds one from each BlockInfo its chunk iterator yields, passing
 * through the first constructor, which delegates to the second. The getters give read access to a
 * subset of the fields. toChunkInfo rebuilds a ChunkInfo from the same values, and toString prints
 * every field for logs. No field is changed after construction.
 */
package com.ixdaria.restore;

import java.io.Serializable;

/**
 * Flat snapshot of one chunk of a restored file, copied from a BlockInfo so it can be serialized
 * and turned back into a ChunkInfo later.
 */
public class RestoreFileChunkInfo implements RestoreChunkRecord, Serializable
{
    private String indexKey;
    private long fileId;
    private long chunkId;
    private long backupJobId;
    private int blockSeq;
    private int chunkNo;
    /**
     * offset is only carried into ChunkInfo and toString. The chunk's place in the restored file
     * comes from fileOffset instead, so the two must not be mixed up.
     */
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
     * Read only through getRawChecksum and toString, since toChunkInfo leaves it out.
     */
    private RawChecksum rawChecksum;
    private RestoreDrillStatus restoreDrillStatus;
    private RestoreDrillStatusReason restoreDrillStatusReason;
    private long restoreDrillJob;

    /**
     * Copies every field of rc; rc must not be null. Its backup job value ends up in backupJobId.
     */
    public RestoreFileChunkInfo(BlockInfo rc)
    {
        // The getters are passed by position, and many of them are adjacent longs or ints.
        // Swapping two of them, such as getChunkId and getBackupByJob, would still compile but
        // store the values in the wrong fields. Keep this order in step with the second
        // constructor's parameter list.
        this(
            rc.getIndexKey(),
            rc.getFileId(),
            rc.getChunkId(),
            rc.getBackupByJob(),
            rc.getBlockSeq(),
            rc.getChunkNo(),
            rc.getOffset(),
            rc.getLength(),
            rc.getOriginalLength(),
            rc.isSupportBlockEncrypt(),
            rc.isZeroChunk(),
            rc.getFileOffset(),
            rc.getCrypto(),
            rc.getDestId(),
            rc.isSharedBlock(),
            rc.getBakFilePath(),
            rc.isSupportDedupe(),
            rc.getRawChecksum(),
            rc.getRestoreDrillStatus(),
            rc.getRestoreDrillStatusReason(),
            rc.getRestoreDrillJob()
        );
    }

    /**
     * Only stores the arguments; nothing is checked, so null strings and negative offsets pass
     * through as given.
     */
    public RestoreFileChunkInfo(String indexKey, long fileId, long chunkId, long backupByJob, int blockSeq, int chunkNo, long offset, int length,
        int originalLength, boolean supportsBlockEncrypt, boolean zeroChunk, long fileOffset, long crypto, long destId, boolean sharedBlock, String bakFilePath,
        boolean supportsDedupe, RawChecksum rawChecksum, RestoreDrillStatus restoreDrillStatus, RestoreDrillStatusReason restoreDrillStatusReason, long restoreDrillJob)
    {
        this.indexKey = indexKey;
        this.fileId = fileId;
        this.chunkId = chunkId;
        this.backupJobId = backupByJob;
        this.blockSeq = blockSeq;
        this.chunkNo = chunkNo;
        this.offset = offset;
        this.length = length;
        this.originalLength = originalLength;
        this.supportsBlockEncrypt = supportsBlockEncrypt;
        this.zeroChunk = zeroChunk;
        this.fileOffset = fileOffset;
        this.crypto = crypto;
        this.destId = destId;
        this.sharedBlock = sharedBlock;
        this.bakFilePath = bakFilePath;
        this.supportsDedupe = supportsDedupe;
        // Object fields keep the caller's references as they are, so the same RawChecksum and
        // drill status objects are shared with the source rather than copied.
        this.rawChecksum = rawChecksum;
        this.restoreDrillStatus = restoreDrillStatus;
        this.restoreDrillStatusReason = restoreDrillStatusReason;
        this.restoreDrillJob = restoreDrillJob;
    }

    /**
     * Where the chunk's plain bytes start in the restored file.
     */
    public long getPosition()
    {
        // Returns the same field as getFileOffset, so a chunk with fileOffset 4096 and offset 0
        // reports position 4096 from both getters.
        return fileOffset;
    }

    public int getLength()
    {
        return length;
    }

    public int getBlockSeq()
    {
        return blockSeq;
    }

    public int getOriginalLength()
    {
        return originalLength;
    }

    public long getFileOffset()
    {
        return fileOffset;
    }

    public long getCrypto()
    {
        return crypto;
    }

    public long getDestId()
    {
        return destId;
    }

    public RawChecksum getRawChecksum()
    {
        return rawChecksum;
    }

    /**
     * The ChunkInfo built here gets every field except rawChecksum, so the checksum does not
     * survive this conversion.
     */
    public ChunkInfo toChunkInfo()
    {
        // Arguments are positional and must match ChunkInfo's constructor order. rawChecksum would
        // sit between supportsDedupe and restoreDrillStatus in the field order, but it is skipped
        // here, so every later argument shifts up one place.
        return new ChunkInfo(indexKey,
                       fileId,
                       chunkId,
                       backupJobId,
                       blockSeq,
                       chunkNo,
                       offset,
                       length,
                       originalLength,
                       supportsBlockEncrypt,
                       zeroChunk,
                       fileOffset,
                       crypto,
                       destId,
                       sharedBlock,
                       bakFilePath,
                       supportsDedupe,
                       restoreDrillStatus,
                       restoreDrillStatusReason,
                       restoreDrillJob);
    }

    /**
     * Field labels keep the prefixed names (sIndexKey, lFileId and so on) so the log output keeps
     * its usual form.
     */
    @Override
    public String toString()
    {
        String result = "[RestoreFileChunkInfo]";
        // Built as one concatenation expression. A null indexKey, bakFilePath, rawChecksum or
        // status prints as the text null instead of throwing. The record then shows, for example,
        // [sIndexKey=null][lFileId=7].
        result += "[sIndexKey=" + indexKey + "]" +
                  "[lFileId=" + fileId + "]" +
                  "[lChunkId=" + chunkId + "]" +
                  "[lBackupByJob=" + backupJobId + "]" +
                  "[iBlockSeq=" + blockSeq + "]" +
                  "[iChunkNo=" + chunkNo + "]" +
                  "[lOffset=" + offset + "]" +
                  "[iLength=" + length + "]" +
                  "[iOriginalLength=" + originalLength + "]" +
                  "[bIsSupportBlockEncrypt=" + supportsBlockEncrypt + "]" +
                  "[bIsZeroChunk=" + zeroChunk + "]" +
                  "[lFileOffset=" + fileOffset + "]" +
                  "[lCrypto=" + crypto + "]" +
                  "[lDestId=" + destId + "]" +
                  "[bIsSharedBlock=" + sharedBlock + "]" +
                  "[sBakFilePath=" + bakFilePath + "]" +
                  "[bIsSupportDedupe=" + supportsDedupe + "]" +
                  "[rawChecksum=" + rawChecksum + "]" +
                  "[restoreDrillStatus=" + restoreDrillStatus + "]" +
                  "[restoreDrillStatusReason=" + restoreDrillStatusReason + "]" +
                  "[lRestoreDrillJob=" + restoreDrillJob + "]";
        return result;
    }
}
