/*
 * A record of one file's restore state for a table: its path and backup job, temp file, offsets
 * and sizes, progress counters, write mode, status and prompt flags. Records order and compare
 * equal by path, then by backup job, so two records for the same path and job are equal whatever
 * their progress or status. The no-argument and condition constructors fill in defaults and
 * delegate to the full constructor. clone builds a new record from the same field values.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CompareUtil;

/***************************************************
 * <pre>
 * A file meta data used for TableFile
 * 
 * </pre>
 ***************************************************/
public class TableFileInfo implements DbRecord
{

	private String filePath;
	private String backupJob;
	/**
	 * Path of the temp file for this restore; null when a constructor was given none.
	 */
	private String tempFilePath;
	/**
	 * Both condition constructors take this from the condition's total size; the full constructor
	 * stores the value it is given.
	 */
	private long expectedSize;
	/**
	 * Both condition constructors set this to -1; only the full constructor can give it a real
	 * offset.
	 */
	private long startOffset;
	private long restoredSize;
	/**
	 * Progress counters for this file; clone passes the same object to the copy rather than
	 * duplicating it.
	 */
	private ProgressCounters statistic;
	private boolean sequentialWrite;
	/**
	 * Zero means ok, as isStatusOk tests; any other value is kept exactly as given.
	 */
	private int status;
	private String statusText;
	private boolean promptReady;
	private boolean promptCorruption;

	/**************************************************
	 * Top level constructor
	 * 
	 *************************************************/
	public TableFileInfo()
	{
		// A null backup job and -1 offset, restored size and expected size mark them as unknown.
		// Status 0 counts as ok.
		this(null, null, null, -1, -1, -1, null, false, 0, "Default", true, true);
	}

	/**************************************************
	 * Top level constructor where just path and size matter
	 * 
	 *************************************************/
	public TableFileInfo(CacheCondition cc_)
	{
		// Path, backup job and expected size come from the condition; there is no temp file and no
		// counters, writing is not sequential, status is 0, and both prompts are on.
		this(cc_, null, null, false, 0, "DefaultWithSize", true, true);
	}

	/**************************************************
	 * Constructor
	 * 
	 *************************************************/
	public TableFileInfo(CacheCondition cc_, String sTempFilePath, ProgressCounters statistic_, boolean bSequenceWrite_, int iStatus_,
			String sStatus_, boolean bPromptReadyToRestore_, boolean bPromptCorruption_)
	{
		// Only the path, backup job and total size are read from the condition, so it must not be
		// null; the start offset and restored size are set to -1.
		this(cc_.getPath(), cc_.getBackupJob(), sTempFilePath, -1, -1, cc_.getTotalSize(), statistic_, bSequenceWrite_,
				iStatus_, sStatus_, bPromptReadyToRestore_, bPromptCorruption_);
	}

	/**************************************************
	 * Constructor
	 * 
	 *************************************************/
	public TableFileInfo(String sFilePath_, String lBackupJob_, String sTempFilePath_, long lStartOffset_, long lRestoredSize_,
			long lExpectFileSize_, ProgressCounters statistic_, boolean bSequenceWrite_, int iStatus_, String sStatus_,
			boolean bPromptReadyToRestore_, boolean bPrompCCorruption_)
	{
		filePath = sFilePath_;
		backupJob = lBackupJob_;
		tempFilePath = sTempFilePath_;
		startOffset = lStartOffset_;
		restoredSize = lRestoredSize_;
		expectedSize = lExpectFileSize_;
		statistic = statistic_;
		sequentialWrite = bSequenceWrite_;
		status = iStatus_;
		statusText = sStatus_;
		promptReady = bPromptReadyToRestore_;
		promptCorruption = bPrompCCorruption_;
	}

	/*********************************************************************
	 * Get file path
	 ********************************************************************/
	public String getFilePath()
	{
		return filePath;
	}

	/*********************************************************************
	 * Get job backup by
	 ********************************************************************/
	public String getBackupJob()
	{
		return backupJob;
	}

	/*********************************************************************
	 * Get temp file path
	 ********************************************************************/
	public String getTempFilePath()
	{
		return tempFilePath;
	}

	/*********************************************************************
	 * Get start offset
	 ********************************************************************/
	public long getStartOffset()
	{
		return startOffset;
	}

	/*********************************************************************
	 * Get restored size
	 ********************************************************************/
	public long getRestoredSize()
	{
		return restoredSize;
	}

	/*********************************************************************
	 * Get expected file size
	 ********************************************************************/
	public long getExpectedSize()
	{
		return expectedSize;
	}

	/*********************************************************************
	 * Get statistic for progress
	 ********************************************************************/
	public ProgressCounters getStatistic()
	{
		return statistic;
	}

	/*********************************************************************
	 * Sequential write or not
	 ********************************************************************/
	public boolean isSequentialWrite()
	{
		return sequentialWrite;
	}

	/*********************************************************************
	 * Status is ok or not
	 ********************************************************************/
	public boolean isStatusOk()
	{
		// Only zero is ok, so any non-zero code, negative or positive, reads as not ok.
		return (status == 0);
	}

	/*********************************************************************
	 * Get status in int
	 ********************************************************************/
	public int getStatus()
	{
		return status;
	}

	/*********************************************************************
	 * Get status in text
	 ********************************************************************/
	public String getStatusText()
	{
		return statusText;
	}

	/*********************************************************************
	 * Ready to to prompt or not
	 ********************************************************************/
	public boolean isPromptReady()
	{
		return promptReady;
	}

	/*********************************************************************
	 * Prompt for corruption or not
	 ********************************************************************/
	public boolean isPromptCorruption()
	{
		return promptCorruption;
	}

	/***************************************************
	 * Compare meta data object, sorted by file path and then backup job
	 **************************************************/
	@Override
	public int compareTo(Object other_)
	{
		if (this == other_)
			return 0;
		// Any other type, null included, throws instead of returning an order, so equals also
		// throws for such arguments.
		if (!(other_ instanceof TableFileInfo))
			throw new RuntimeException("[TableFileInfo.compareTo] other is not of TableFileInfo type!");
		TableFileInfo other = (TableFileInfo) other_;

		int ret = 0;

		// Sort by file path
		ret = filePath.compareTo(other.filePath);
		if (ret != 0)
			return ret;

		// Sort by backup job
		return CompareUtil.compare(backupJob, other.backupJob);
	}

	/**************************************************
	 * Compare objects
	 * 
	 *************************************************/
	@Override
	public boolean equals(Object other_)
	{
		// Equality follows compareTo, so only the path and backup job matter; sizes, status and
		// prompts are ignored.
		return (compareTo(other_) == 0);
	}

	/**************************************************
	 * Print out object in string type
	 * 
	 *************************************************/
	@Override
	public String toString()
	{
		return ("[TableFileInfo]" + "[sFilePath=" + filePath + "]" + "[lBackupByJob=" + backupJob + "]"
				+ "[sTempFilePath=" + tempFilePath + "]" + "[lRestoredSize=" + restoredSize + "]" + "[lExpectedFileSize="
				+ expectedSize + "]" + "[statistic=" + ((statistic != null) ? statistic.toString() : "null") + "]"
				+ "[bSequenceWrite=" + sequentialWrite + "]" + "[iStatus=" + status + "]" + "[sStatus=" + statusText + "]"
				+ "[bPromptReadyToRestore=" + promptReady + "]" + "[bPromptCorruption=" + promptCorruption + "]");
	}


	/**
	 * A copy for the table's cache.
	 */
	@Override
	public Object clone()
	{
		// The copy gets the same field values, so it shares the counters object with the original;
		// only the record itself is new.
		return new TableFileInfo(filePath, backupJob, tempFilePath, startOffset, restoredSize, expectedSize, statistic, sequentialWrite, status,
				statusText, promptReady, promptCorruption);
	}
}
