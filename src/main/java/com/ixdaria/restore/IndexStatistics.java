/*
 * Holds one backup set's index statistics for one destination as a mutable value. The identity
 * fields are fixed when it is built; the last job's figures, the running totals, the index size
 * and the last-save time are set afterwards through setters. copy gives an independent snapshot,
 * and toString writes the figures out as name=value lines. The class does no arithmetic of its
 * own: it only stores the values callers set.
 */
package com.ixdaria.restore;

/**
 * The index statistics of a backup set on one destination: the figures of the last job (new,
 * updated and deleted files and their sizes), the totals over the jobs, the index size and when
 * they were last saved to the server.
 */
public class IndexStatistics
{
	/**
	 * These five final fields are the only values the constructor takes; every other field starts
	 * at zero, or null for jobId.
	 */
	private final String backupSetId;
	private final String destinationId;
	private final String backupJobId;
	private final String jobType;
	private final int indexFormat;
	/**
	 * Unlike the final backupJobId, jobId can change and is set only through setJobId, so it stays
	 * null until a caller sets it.
	 */
	private String jobId;
	/**
	 * The last job's figures have setters but no getters, so they can be read back only through
	 * copy or toString.
	 */
	private long newFileCount;
	private long newFileSize;
	private long updatedFileCount;
	private long updatedFileSize;
	private long deletedFileCount;
	private long deletedFileSize;
	/**
	 * Nothing here adds the per-job figures into these totals, so a caller must compute each total
	 * and set it.
	 */
	private long totalNewFileCount;
	private long totalNewFileSize;
	private long totalUpdatedFileCount;
	private long totalUpdatedFileSize;
	private long totalDeletedFileCount;
	private long totalDeletedFileSize;
	private long indexSize;
	private long lastSaved;

	public IndexStatistics(String backupSetId, String destinationId, String backupJobId, String jobType, int indexFormat)
	{
		this.backupSetId = backupSetId;
		this.destinationId = destinationId;
		this.backupJobId = backupJobId;
		this.jobType = jobType;
		this.indexFormat = indexFormat;
	}

	/** A copy of all figures. */
	public IndexStatistics copy()
	{
		// All fields are primitives or immutable Strings, so this field-by-field copy shares
		// nothing that can change, and later setter calls on either instance leave the other as it
		// was.
		IndexStatistics c = new IndexStatistics(backupSetId, destinationId, backupJobId, jobType, indexFormat);
		c.jobId = jobId;
		c.newFileCount = newFileCount;
		c.totalNewFileCount = totalNewFileCount;
		c.newFileSize = newFileSize;
		c.totalNewFileSize = totalNewFileSize;
		c.updatedFileCount = updatedFileCount;
		c.totalUpdatedFileCount = totalUpdatedFileCount;
		c.updatedFileSize = updatedFileSize;
		c.totalUpdatedFileSize = totalUpdatedFileSize;
		c.deletedFileCount = deletedFileCount;
		c.totalDeletedFileCount = totalDeletedFileCount;
		c.deletedFileSize = deletedFileSize;
		c.totalDeletedFileSize = totalDeletedFileSize;
		c.indexSize = indexSize;
		c.lastSaved = lastSaved;
		return c;
	}

	public String getBackupJobId()
	{
		return backupJobId;
	}

	public String getJobType()
	{
		return jobType;
	}

	public void setJobId(String jobId)
	{
		this.jobId = jobId;
	}

	public void setIndexSize(long indexSize)
	{
		this.indexSize = indexSize;
	}

	public void setLastSaved(long lastSaved)
	{
		this.lastSaved = lastSaved;
	}

	public void setNewFileCount(long value)
	{
		this.newFileCount = value;
	}

	public long getTotalNewFileCount()
	{
		return totalNewFileCount;
	}

	public void setTotalNewFileCount(long value)
	{
		this.totalNewFileCount = value;
	}

	public void setNewFileSize(long value)
	{
		this.newFileSize = value;
	}

	public long getTotalNewFileSize()
	{
		return totalNewFileSize;
	}

	public void setTotalNewFileSize(long value)
	{
		this.totalNewFileSize = value;
	}

	public void setUpdatedFileCount(long value)
	{
		this.updatedFileCount = value;
	}

	public long getTotalUpdatedFileCount()
	{
		return totalUpdatedFileCount;
	}

	public void setTotalUpdatedFileCount(long value)
	{
		this.totalUpdatedFileCount = value;
	}

	public void setUpdatedFileSize(long value)
	{
		this.updatedFileSize = value;
	}

	public long getTotalUpdatedFileSize()
	{
		return totalUpdatedFileSize;
	}

	public void setTotalUpdatedFileSize(long value)
	{
		this.totalUpdatedFileSize = value;
	}

	public void setDeletedFileCount(long value)
	{
		this.deletedFileCount = value;
	}

	public long getTotalDeletedFileCount()
	{
		return totalDeletedFileCount;
	}

	public void setTotalDeletedFileCount(long value)
	{
		this.totalDeletedFileCount = value;
	}

	public void setDeletedFileSize(long value)
	{
		this.deletedFileSize = value;
	}

	public long getTotalDeletedFileSize()
	{
		return totalDeletedFileSize;
	}

	public void setTotalDeletedFileSize(long value)
	{
		this.totalDeletedFileSize = value;
	}

	/** The figures as "name=value" lines (a properties file). */
	public String toString()
	{
		// Every line ends with a newline, the last one included. A jobId that was never set prints
		// as "jobId=null". lastSaved is not written, although copy keeps it, so it is lost if the
		// figures are read back only from this text.
		return "backupSetId=" + backupSetId + "\ndestinationId=" + destinationId + "\nbackupJobId=" + backupJobId + "\njobType=" + jobType
			+ "\nindexFormat=" + indexFormat + "\njobId=" + jobId + "\nnewFileCount=" + newFileCount + "\nnewFileSize=" + newFileSize
			+ "\nupdatedFileCount=" + updatedFileCount + "\nupdatedFileSize=" + updatedFileSize + "\ndeletedFileCount=" + deletedFileCount
			+ "\ndeletedFileSize=" + deletedFileSize + "\ntotalNewFileCount=" + totalNewFileCount + "\ntotalNewFileSize=" + totalNewFileSize
			+ "\ntotalUpdatedFileCount=" + totalUpdatedFileCount + "\ntotalUpdatedFileSize=" + totalUpdatedFileSize
			+ "\ntotalDeletedFileCount=" + totalDeletedFileCount + "\ntotalDeletedFileSize=" + totalDeletedFileSize + "\nindexSize=" + indexSize + "\n";
	}

	public String getBackupSetId()
	{
		return backupSetId;
	}

	public String getDestinationId()
	{
		return destinationId;
	}
}
