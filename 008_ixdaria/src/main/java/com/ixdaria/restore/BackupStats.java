package com.ixdaria.restore;

/**
 * Per-job totals for one check run, on top of the counters BackupStats2 keeps.
 */
public class BackupStats extends BackupStats2
{
    public Journal journal;
    private String jobName;
    private String jobPath;
    private long fileCount2 = 0L;
    private long totalSize2 = 0L;
    private long compressedSize2 = 0L;
    private long retainedSize = 0L;
    private long duplicateSize = 0L;
    private long destSize = 0L;
	private long destCompressedSize = 0L;
    private boolean failed = false;
    private boolean skipped = false;
    private boolean modified = false;
    private boolean unchanged = false;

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
     * A failed job counts as changed even when no entries, placeholders or files were counted.
     */
    public boolean hasChanges()
    {
        return getEntryCount() != 0L ||
               getPlaceholderCount() != 0L ||
               getFileCount2() != 0L ||
               isFailed();
    }

    /**
     * Adds every size field of the summary to the running totals; call it once per summary or
     * totals are counted twice.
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
    
    
}
