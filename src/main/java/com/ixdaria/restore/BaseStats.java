package com.ixdaria.restore;

/**
 * The counts of a backup set's files that a job's statistics build on: files added, modified, all
 * files of the set and those of the job, with their sizes (raw and, for added and modified,
 * compressed).
 */
public class BaseStats
{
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
}
