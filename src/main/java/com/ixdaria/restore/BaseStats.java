package com.ixdaria.restore;

/**
 * The counts of a backup set's files that a job's statistics build on: files added, modified, all
 * files of the set and those of the job, with their sizes (raw and, for added and modified,
 * compressed).
 */
public class BaseStats
{
	/**
	 * Every count starts at zero, so a stats object that no job filled reports nothing done.
	 */
	public long addedFileCount = 0;
	public long addedFileSize = 0;
	public long addedCompSize = 0;
	public long modifiedFileCount = 0;
	public long modifiedFileSize = 0;
	public long modifiedCompSize = 0;
	public long allFileCount = 0;
	public long allFileSize = 0;
	public long jobFileCount = 0;
	public long jobFileSize = 0;

	/** The outcome counts of a removal run (retention): jobs completed, failed, files and folders removed with their size. */
	public long completeCount = 0;
	public long failCount = 0;
	public long failIntegrityCount = 0;
	/**
	 * These counts have no setters; callers assign the fields directly.
	 */
	public long reuploadCount = 0;
	public long retryCount = 0;
	public long removedFileCount = 0;
	public long removedDirCount = 0;
	public long removedSize = 0;
	public long ignoredCount = 0;
	public long badControlFileCount = 0;

	/**
	 * The setters overwrite the count; they do not add to it.
	 */
	public void setCompleteCount(long n)
	{
		completeCount = n;
	}

	public void setFailCount(long n)
	{
		failCount = n;
	}

	public void setFailIntegrityCount(long n)
	{
		failIntegrityCount = n;
	}

	public void setRemovedFileCount(long n)
	{
		removedFileCount = n;
	}

	public void setRemovedDirCount(long n)
	{
		removedDirCount = n;
	}

	public void setRemovedSize(long size)
	{
		removedSize = size;
	}
}
