/*
 * Per-job statistics collected while checking or backing up a destination, identified by the job
 * name that getDestinationID also returns. Two groups of counters sit side by side: run counters
 * (file count, total, compressed, retained and duplicate sizes) with add and set methods, and
 * destination area counters (data, retention, dedupe) that addFrom and addDedupe fill. Boolean
 * flags record the outcome, and hasChanges combines them with the inherited entry and placeholder
 * counts. None of the methods synchronise, so concurrent updates need outside locking.
 */
package com.ixdaria.restore;

public class BackupStats extends BackupStats2
{
    public IndexChecker journal;
    private String jobName;
    private String jobPath;
    /**
     * Run counters start at zero; add methods accumulate and set methods overwrite, so a set after
     * several adds discards what was added.
     */
    private long fileCount2 = 0L;
    private long totalSize2 = 0L;
    private long compressedSize2 = 0L;
    private long retainedSize = 0L;
    private long duplicateSize = 0L;
    private long destSize = 0L;
	private long destCompressedSize = 0L;
    /**
     * NullBackupStats hides this flag through isFailed, but the field is still set.
     */
    private boolean failed = false;
    private boolean skipped = false;
    private boolean modified = false;
    private boolean unchanged = false;

    /** The destination's data area (current versions): compressed and uncompressed size (file count: fileCount). */
    public long compressedSize = 0L;
    public long uncompressedSize = 0L;
    /** The destination's retention area (older versions). */
    public long retentionCompressedSize = 0L;
    public long retentionUncompressedSize = 0L;
    public long retentionFileCount = 0L;
    /**
     * The dedupe totals change only through addDedupe.
     */
    private long dedupeCompressedSize = 0L;
    private long dedupeUncompressedSize = 0L;
    private boolean dirty = false;
    private boolean fromPdic = false;
    private boolean statisticsApplied = false;
    private boolean statisticsIncorrect = false;
    private boolean subIndexToClean = false;

    public BackupStats(String jobName, String jobPath)
    {
        this.jobName = jobName;
        this.jobPath = jobPath;
    }

    public String getJobName()
    {
        return jobName;
    }

    public long getFileCount2()
    {
        return fileCount2;
    }

    /**
     * Adds exactly one per call, independent of any size passed to addTotalSize.
     */
    public void countFile()
    {
        fileCount2++;
    }

    public long getCompressedSize2()
    {
        return compressedSize2;
    }

    public long getRetainedSize()
    {
        return retainedSize;
    }

    public void addTotalSize(long size)
    {
        totalSize2 += size;
    }

    public void addCompressedSize(long size)
    {
        compressedSize2 += size;
    }

    public void setCompressedSize2(long size)
    {
        compressedSize2 = size;
    }

    public void addRetainedSize(long size)
    {
        retainedSize += size;
    }

    public void setRetainedSize(long size)
    {
        retainedSize = size;
    }

    public void setDestSize(long size)
    {
        this.destSize = size;
    }

	public void setDestCompressedSize(long size)
    {
        this.destCompressedSize = size;
    }

    public long getDestSize()
    {
        return this.destSize;
    }

	public long getDestCompressedSize()
    {
        return this.destCompressedSize;
    }

    public void addDuplicateSize(long size)
    {
        duplicateSize += size;
    }

    public long getDuplicateSize()
    {
        return duplicateSize;
    }

    public void setDuplicateSize(long size)
    {
        duplicateSize = size;
    }

    public boolean isFailed()
    {
        return this.failed;
    }

    public boolean isSkipped()
    {
        return this.skipped;
    }

    public void setSkipped(boolean skipped)
    {
        this.skipped = skipped;
    }

    public void setFailed(boolean failed)
    {
        this.failed = failed;
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    public boolean isUnchanged()
    {
        return unchanged;
    }

    public void setUnchanged(boolean unchanged)
    {
        this.unchanged = unchanged;
    }

    /**
     * True when any entry or placeholder was counted, any file was counted through countFile, or
     * the job failed; the skipped, modified and unchanged flags play no part.
     */
    public boolean hasChanges()
    {
        return getEntryCount() != 0L ||
               getPlaceholderCount() != 0L ||
               getFileCount2() != 0L ||
               isFailed();
    }

    /**
     * Adds the six SizeSummary totals rather than replacing them, so passing the same summary
     * twice doubles the counters; the two file figures feed the file counts.
     */
    public void addFrom(SizeSummary s)
    {
        addDataFileCount(s.dataFileSize);
        addDataCompressed(s.dataCompressedSize);
        addDataUncompressed(s.dataUncompressedSize);

        addRetainFileCount(s.retainFileSize);
        addRetainCompressed(s.retainCompressedSize);
        addRetainUncompressed(s.retainUncompressedSize);
    }

    public void addDataFileCount(long n)
    {
        // fileCount is not declared in this class and is separate from fileCount2, which only
        // countFile changes.
        fileCount += n;
    }

    public void addDataCompressed(long size)
    {
        compressedSize += size;
    }

    public void addDataUncompressed(long size)
    {
        uncompressedSize += size;
    }

    public void addRetainFileCount(long n)
    {
        retentionFileCount += n;
    }

    public void addRetainCompressed(long size)
    {
        retentionCompressedSize += size;
    }

    public void addRetainUncompressed(long size)
    {
        retentionUncompressedSize += size;
    }

    /** A current file's stored (original) size and its source data size, for the dedupe saving. */
    public void addDedupe(long originalSize, long sourceSize)
    {
        // The original size goes into the compressed total and the source size into the
        // uncompressed total.
        dedupeCompressedSize += originalSize;
        dedupeUncompressedSize += sourceSize;
    }

    public long getDedupeCompressedSize()
    {
        return dedupeCompressedSize;
    }

    public long getDedupeUncompressedSize()
    {
        return dedupeUncompressedSize;
    }

    /** A check result is kept under its destination's ID (the job name it is made with). */
    public String getDestinationID()
    {
        // Same value as getJobName.
        return jobName;
    }

    /** Whether the check changed the index (it is to be uploaded). */
    public boolean isDirty()
    {
        return dirty;
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    /** Whether the result comes from the quick check run with a backup (PDIC). */
    public boolean isFromPdic()
    {
        return fromPdic;
    }

    public void setFromPdic(boolean fromPdic)
    {
        this.fromPdic = fromPdic;
    }

    public void setStatisticsApplied(boolean applied)
    {
        this.statisticsApplied = applied;
    }

    public void setStatisticsIncorrect(boolean incorrect)
    {
        this.statisticsIncorrect = incorrect;
    }

    public boolean hasSubIndexToClean()
    {
        return subIndexToClean;
    }
}
