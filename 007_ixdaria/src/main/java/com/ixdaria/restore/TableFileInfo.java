/*
 * Cached info about one restored table file, keyed by its path and by the backup job that wrote
 * it. It holds sizes, a temporary location, write statistics, a status and prompt flags, and it is
 * immutable after construction. compareTo orders by path, then by job id, and equals is defined
 * through it.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.NumberUtil;

public class TableFileInfo implements CachedInfoType
{
	private String filePath; // File path ex.C:\Micro~1\NSI ~1\008002~1\1002~1.sch
	private long backupByJob; // Backup job Job id ex) 1497139314352
	private String tempFilePath; // Temporary download/restore location
	private long expectedFileSize;
	/**
	 * -1 when built through any constructor other than the full one.
	 */
	private long bakSize;
	/**
	 * Also -1 unless the full constructor sets it.
	 */
	private long restoredSize;

	private WriteState statistic;
	private boolean sequenceWrite;

	/**
	 * isSuccessful treats 0 as success, and both defaulting constructors set 0.
	 */
	private int status;
	private String statusText;
	
	private boolean promptReadyToRestore;
	private boolean promptCorruption;
 
	// Default constructor
	public TableFileInfo()
	{
		// Path and temp path are null and the job id is -1, so compareTo on such an instance needs
		// a non-null path from the other side.
		this(null, -1L, null, -1, -1, -1L, null, false, 0, "Default", true, true);
	}

	public TableFileInfo(BackupFileRef ref)
	{
		this(ref, null, null, false, 0, "DefaultWithSize", true, true);
	}

	/**
	 * Takes path and job from the reference and computes the expected size with
	 * ChunkKey.getExpectedSize; bak and restored sizes start at -1.
	 */
	public TableFileInfo(BackupFileRef ref, String tempFilePath, WriteState statistic, boolean sequenceWrite, int status, String statusText, boolean promptReadyToRestore, boolean promptCorruption)
	{
		this( ref.getPath(), ref.getBackupJob(), tempFilePath, -1, -1, ChunkKey.getExpectedSize(ref), statistic, sequenceWrite, status, statusText, promptReadyToRestore, promptCorruption);
	}

	public TableFileInfo(String filePath, long backupByJob, String tempFilePath, long bakSize, long restoredSize, long expectedFileSize, WriteState statistic, boolean sequenceWrite, int status, String statusText, boolean promptReadyToRestore, boolean promptCorruption)
	{
		this.filePath = filePath;
		this.backupByJob = backupByJob;
		this.tempFilePath = tempFilePath;
		this.bakSize = bakSize;
		this.restoredSize = restoredSize;
		this.expectedFileSize = expectedFileSize;
		this.statistic = statistic;
		this.sequenceWrite = sequenceWrite;
		this.status = status;
		this.statusText = statusText;
		this.promptReadyToRestore = promptReadyToRestore;
		this.promptCorruption = promptCorruption;
	}

	public String getFilePath()
	{
		return this.filePath;
	}

	public long getBackupByJob()
	{
		return this.backupByJob;
	}

	public String getTempFilePath()
	{
		return this.tempFilePath;
	}

	public long getBakSize()
	{
		return this.bakSize;
	}

	public long getRestoredSize()
	{
		return this.restoredSize;
	}

	public long getExpectedFileSize()
	{
		return this.expectedFileSize;
	}

	public WriteState getStatistic()
	{
		return this.statistic;
	}

	public boolean isSequenceWrite()
	{
		return this.sequenceWrite;
	}
	
	public boolean isSuccessful()
	{
		return this.status == 0;
	}

	public int getStatus()
	{
		return this.status;
	}

	public String getStatusText()
	{
		return this.statusText;
	}

	public boolean isPromptReadyToRestore()
	{
		return this.promptReadyToRestore;
	}

	public boolean isPromptCorruption()
	{
		return this.promptCorruption;
	}

	/**
	 * Orders by path and breaks ties by job; for example, the same path from jobs 100 and 200
	 * gives the job 100 entry first.
	 */
	public int compareTo(Object o) 
	{
		if(this == o)
		{
			return 0;
		}
		
		if(!(o instanceof TableFileInfo))
		{
			throw new RuntimeException("[TableFileInfo.compareTo] other is not of TableFileInfo type!");
		}
		
		TableFileInfo _o = (TableFileInfo)o;
		
		int diff = this.filePath.compareTo(_o.filePath);
		
		if(diff == 0)
		{
			diff = NumberUtil.compare(this.backupByJob, _o.backupByJob);  
		}
				
		return diff;
	}
	
    /**
     * Throws for non-TableFileInfo arguments, because compareTo does.
     */
    public boolean equals(Object o) 
    {
        return compareTo(o) == 0;
    }
	
	/**
	 * bakSize is not included in this text.
	 */
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer();
		
		strBuf.append("[TableFileInfo]");
		strBuf.append("[sFilePath=").append(this.filePath).append("]");
		strBuf.append("[lBackupByJob=").append(this.backupByJob).append("]");
		strBuf.append("[sTempFilePath=").append(this.tempFilePath).append("]");
		strBuf.append("[lRestoredSize=").append(this.restoredSize).append("]");
		strBuf.append("[lExpectedFileSize=").append(this.expectedFileSize).append("]");
		
		strBuf.append("[statistic=").append(this.statistic != null ? this.statistic.toString() : "null").append("]");
		
		strBuf.append("[bSequenceWrite=").append(this.sequenceWrite).append("]");
		strBuf.append("[iStatus=").append(this.status).append("]");
		strBuf.append("[sStatus=").append(this.statusText).append("]");
		strBuf.append("[bPromptReadyToRestore=").append(this.promptReadyToRestore).append("]");
		strBuf.append("[bPromptCorruption=").append(this.promptCorruption).append("]");
		
        return strBuf.toString();
    }
}
