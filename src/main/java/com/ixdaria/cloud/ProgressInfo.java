/*
 * Holds a snapshot of one job's progress as plain fields, identified by backup set, destination
 * and job IDs. Callers set the fields one by one and read them back through getters. Strings start
 * empty and numbers start at zero, so an object that was never updated reports blanks and zeros
 * rather than nulls. Nothing is computed or checked here: every total, percentage and count is
 * whatever the caller last stored. clone gives a copy that later setter calls on the original
 * leave unchanged, and toString writes all fields on one line.
 */
package com.ixdaria.cloud;

/**
 * No field is final, volatile or guarded by a lock, so this class does not coordinate setter calls
 * and reads made from different threads.
 */
public class ProgressInfo implements Progress
{
	/**
	 * The three IDs have no setters. The public constructor fixes them, and they stay empty when
	 * the protected constructor is used.
	 */
	private String backupSetId = "";
	private String destinationId = "";
	private String jobId = "";
	/**
	 * Operation, status and lastMessage are free text, and no set of allowed values is enforced.
	 */
	private String operation = "";
	/**
	 * An int that nothing caps at 100 or floors at 0.
	 */
	private int overallPercent = 0;
	private String status = "";
	private String lastMessage = "";
	/**
	 * These time, size and rate fields are never derived from one another here, and they carry
	 * whatever units the caller uses.
	 */
	private long lastUpdateTime = 0;
	private long estimatedTimeLeft = 0;
	private long sizeLeft = 0;
	/**
	 * The completed totals are replaced on each setter call, not incremented, so callers must pass
	 * running sums.
	 */
	private long totalCompletedSize = 0;
	private long totalDirsCompleted = 0;
	private long totalFilesCompleted = 0;
	private long totalLinksCompleted = 0;
	private long elapsedTime = 0;
	private long transferRate = 0;
	/**
	 * The current-file fields describe one item at a time, and each setter replaces the previous
	 * value.
	 */
	private String currentFile = "";
	private int currentFilePercent = 0;
	private String currentFileType = "";
	private String currentFileOperation = "";
	/**
	 * The delta fields mirror the current-file fields except that they have no operation field.
	 */
	private String deltaFile = "";
	private int deltaFilePercent = 0;
	private String deltaFileType = "";
	/**
	 * Each group below keeps a compressed size, an uncompressed size and a count as independent
	 * longs. None is checked against another, so a compressed size larger than the uncompressed
	 * one is kept as given.
	 */
	private long dataAreaCompressedSize = 0;
	private long dataAreaUncompressedSize = 0;
	private long dataAreaFileCount = 0;
	private long retentionAreaCompressedSize = 0;
	private long retentionAreaUncompressedSize = 0;
	private long retentionAreaFileCount = 0;
	private long newFileCompressedSize = 0;
	private long newFileUncompressedSize = 0;
	/**
	 * New entries are counted separately as files, directories, link files and link directories.
	 * Only files have the size pair above.
	 */
	private long newFileCount = 0;
	private long newDirCount = 0;
	private long newLinkFileCount = 0;
	private long newLinkDirCount = 0;
	private long updateFileCompressedSize = 0;
	private long updateFileUncompressedSize = 0;
	private long updateFileCount = 0;
	private long deleteFileCompressedSize = 0;
	private long deleteFileUncompressedSize = 0;
	/**
	 * Deletes follow the same split as new entries: one file count with sizes, plus separate
	 * directory and link counts.
	 */
	private long deleteFileCount = 0;
	private long deleteDirCount = 0;
	private long deleteLinkFileCount = 0;
	private long deleteLinkDirCount = 0;
	/**
	 * Moves and attribute changes track only one count with its sizes, and have no directory or
	 * link counts.
	 */
	private long moveFileCompressedSize = 0;
	private long moveFileUncompressedSize = 0;
	private long moveFileCount = 0;
	private long changeAttributeCompressedSize = 0;
	private long changeAttributeUncompressedSize = 0;
	private long changeAttributeCount = 0;
	/**
	 * The warning and error tallies are not part of any size or file total.
	 */
	private long warnStatusCount = 0;
	private long errorStatusCount = 0;
	private long downloadFileCompressedSize = 0;
	private long downloadFileUncompressedSize = 0;
	private long downloadFileCount = 0;
	
	/**
	 * Used by clone to get an object whose fields, including the otherwise fixed IDs, are then
	 * written directly.
	 */
	protected ProgressInfo() { }
	
	/**
	 * A null ID replaces the empty default and is kept as null, which toString then prints as the
	 * word null.
	 */
	public ProgressInfo(String backupSetId, String destinationId, String jobId)
	{
		this.backupSetId = backupSetId;
		this.destinationId = destinationId;
		this.jobId = jobId;
	}
	
	/**
	 * Returns the empty string for an object from the protected constructor that was never filled
	 * by clone.
	 */
	public String getBackupSetId()
	{
		return backupSetId;
	}
	
	public String getDestinationId()
	{
		return destinationId;
	}
	
	public String getJobId()
	{
		return jobId;
	}
	
	public String getOperation()
	{
		return operation;
	}
	
	/**
	 * Keeps the reference as given, so null or an empty operation is accepted.
	 */
	public void setOperation(String operation)
	{
		this.operation = operation;
	}
	
	public int getOverallPercent()
	{
		return overallPercent;
	}
	
	/**
	 * There is no range check: setOverallPercent(-5) or setOverallPercent(250) is read back
	 * unchanged.
	 */
	public void setOverallPercent(int overallPercent)
	{
		this.overallPercent = overallPercent;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public String getLastMessage()
	{
		return lastMessage;
	}
	
	/**
	 * Only the most recent message is kept, because each call overwrites the previous one.
	 */
	public void setLastMessage(String lastMessage)
	{
		this.lastMessage = lastMessage;
	}
	
	public long getLastUpdateTime()
	{
		return lastUpdateTime;
	}
	
	/**
	 * Any long is accepted, and 0 is also the value seen before the first update.
	 */
	public void setLastUpdateTime(long lastUpdateTime)
	{
		this.lastUpdateTime = lastUpdateTime;
	}
	
	public long getEstimatedTimeLeft()
	{
		return estimatedTimeLeft;
	}
	
	/**
	 * Not computed from sizeLeft and transferRate. Callers set each one separately, so the three
	 * can disagree.
	 */
	public void setEstimatedTimeLeft(long estimatedTimeLeft)
	{
		this.estimatedTimeLeft = estimatedTimeLeft;
	}
	
	public long getSizeLeft()
	{
		return sizeLeft;
	}
	
	/**
	 * A negative value is kept as given, since no floor is applied.
	 */
	public void setSizeLeft(long sizeLeft)
	{
		this.sizeLeft = sizeLeft;
	}
	
	public long getTotalCompletedSize()
	{
		return totalCompletedSize;
	}
	
	/**
	 * Not the sum of the directory, file and link counts, which are set separately.
	 */
	public void setTotalCompletedSize(long totalCompletedSize)
	{
		this.totalCompletedSize = totalCompletedSize;
	}
	
	public long getTotalDirsCompleted()
	{
		return totalDirsCompleted;
	}
	
	public void setTotalDirsCompleted(long totalDirsCompleted)
	{
		this.totalDirsCompleted = totalDirsCompleted;
	}
	
	public long getTotalFilesCompleted()
	{
		return totalFilesCompleted;
	}
	
	/**
	 * Directories, files and links are counted apart, so a caller moving one item changes exactly
	 * one of these three counters.
	 */
	public void setTotalFilesCompleted(long totalFilesCompleted)
	{
		this.totalFilesCompleted = totalFilesCompleted;
	}
	
	public long getTotalLinksCompleted()
	{
		return totalLinksCompleted;
	}
	
	public void setTotalLinksCompleted(long totalLinksCompleted)
	{
		this.totalLinksCompleted = totalLinksCompleted;
	}
	
	public long getElapsedTime()
	{
		return elapsedTime;
	}

	/**
	 * Independent of lastUpdateTime, so the class never checks one against the other.
	 */
	public void setElapsedTime(long elapsedTime)
	{
		this.elapsedTime = elapsedTime;
	}
	
	public long getTransferRate()
	{
		return transferRate;
	}
	
	/**
	 * A long, so the rate can only be expressed in whole units.
	 */
	public void setTransferRate(long transferRate)
	{
		this.transferRate = transferRate;
	}
	
	public String getCurrentFile()
	{
		return currentFile;
	}
	
	/**
	 * Null is stored as is. toString then shows "Current File = null" instead of an empty value.
	 */
	public void setCurrentFile(String currentFile)
	{
		this.currentFile = currentFile;
	}
	
	public int getCurrentFilePercent()
	{
		return currentFilePercent;
	}
	
	/**
	 * Kept apart from overallPercent, so 100 here with 40 overall is a normal combination.
	 */
	public void setCurrentFilePercent(int currentFilePercent)
	{
		this.currentFilePercent = currentFilePercent;
	}
	
	public String getCurrentFileType()
	{
		return currentFileType;
	}
	
	public void setCurrentFileType(String currentFileType)
	{
		this.currentFileType = currentFileType;
	}
	
	public String getCurrentFileOperation()
	{
		return currentFileOperation;
	}
	
	/**
	 * Free text describing what is being done to the current file, with no fixed set of values
	 * enforced.
	 */
	public void setCurrentFileOperation(String currentFileOperation)
	{
		this.currentFileOperation = currentFileOperation;
	}
	
	public String getDeltaFile()
	{
		return deltaFile;
	}
	
	/**
	 * Replacing the delta file name does not reset deltaFilePercent. Callers must set both.
	 */
	public void setDeltaFile(String deltaFile)
	{
		this.deltaFile = deltaFile;
	}
	
	public int getDeltaFilePercent()
	{
		return deltaFilePercent;
	}
	
	/**
	 * An int with no bounds, like the other percent fields.
	 */
	public void setDeltaFilePercent(int deltaFilePercent)
	{
		this.deltaFilePercent = deltaFilePercent;
	}
	
	public String getDeltaFileType()
	{
		return deltaFileType;
	}

	public void setDeltaFileType(String deltaFileType)
	{
		this.deltaFileType = deltaFileType;
	}

	public long getDataAreaCompressedSize()
	{
		return dataAreaCompressedSize;
	}
	
	/**
	 * The data-area figures describe one area. The retention-area figures that follow are a
	 * separate trio and are never added to these.
	 */
	public void setDataAreaCompressedSize(long dataAreaCompressedSize)
	{
		this.dataAreaCompressedSize = dataAreaCompressedSize;
	}
	
	public long getDataAreaUncompressedSize()
	{
		return dataAreaUncompressedSize;
	}
	
	public void setDataAreaUncompressedSize(long dataAreaUncompressedSize)
	{
		this.dataAreaUncompressedSize = dataAreaUncompressedSize;
	}
	
	public long getDataAreaFileCount()
	{
		return dataAreaFileCount;
	}
	
	/**
	 * Replaced on each call: passing 10 after 7 leaves 10, not 17.
	 */
	public void setDataAreaFileCount(long dataAreaFileCount)
	{
		this.dataAreaFileCount = dataAreaFileCount;
	}
	
	public long getRetentionAreaCompressedSize()
	{
		return retentionAreaCompressedSize;
	}
	
	/**
	 * The retention-area compressed size is stored independently of its uncompressed size and file
	 * count.
	 */
	public void setRetentionAreaCompressedSize(long retentionAreaCompressedSize)
	{
		this.retentionAreaCompressedSize = retentionAreaCompressedSize;
	}
	
	public long getRetentionAreaUncompressedSize()
	{
		return retentionAreaUncompressedSize;
	}
	
	public void setRetentionAreaUncompressedSize(long retentionAreaUncompressedSize)
	{
		this.retentionAreaUncompressedSize = retentionAreaUncompressedSize;
	}
	
	public long getRetentionAreaFileCount()
	{
		return retentionAreaFileCount;
	}
	
	public void setRetentionAreaFileCount(long retentionAreaFileCount)
	{
		this.retentionAreaFileCount = retentionAreaFileCount;
	}
	
	public long getNewFileCompressedSize()
	{
		return newFileCompressedSize;
	}
	
	/**
	 * Paired with the compressed size above, but neither value is checked against the other.
	 */
	public void setNewFileCompressedSize(long newFileCompressedSize)
	{
		this.newFileCompressedSize = newFileCompressedSize;
	}
	
	public long getNewFileUncompressedSize()
	{
		return newFileUncompressedSize;
	}
	
	public void setNewFileUncompressedSize(long newFileUncompressedSize)
	{
		this.newFileUncompressedSize = newFileUncompressedSize;
	}
	
	public long getNewFileCount()
	{
		return newFileCount;
	}
	
	/**
	 * Counts new plain files only. New link files and link directories are in their own fields.
	 */
	public void setNewFileCount(long newFileCount)
	{
		this.newFileCount = newFileCount;
	}
	
	public long getNewDirCount()
	{
		return newDirCount;
	}
	
	/**
	 * Directories have a count but no sizes, unlike files.
	 */
	public void setNewDirCount(long newDirCount)
	{
		this.newDirCount = newDirCount;
	}
	
	public long getNewLinkFileCount()
	{
		return newLinkFileCount;
	}
	
	/**
	 * Link files and link directories each have their own counter for new entries.
	 */
	public void setNewLinkFileCount(long newLinkFileCount)
	{
		this.newLinkFileCount = newLinkFileCount;
	}
	
	public long getNewLinkDirCount()
	{
		return newLinkDirCount;
	}
	
	public void setNewLinkDirCount(long newLinkDirCount)
	{
		this.newLinkDirCount = newLinkDirCount;
	}
	
	public long getUpdateFileCompressedSize()
	{
		return updateFileCompressedSize;
	}
	
	/**
	 * Updates have one file count with its sizes, and no directory or link counts.
	 */
	public void setUpdateFileCompressedSize(long updateFileCompressedSize)
	{
		this.updateFileCompressedSize = updateFileCompressedSize;
	}
	
	public long getUpdateFileUncompressedSize()
	{
		return updateFileUncompressedSize;
	}
	
	public void setUpdateFileUncompressedSize(long updateFileUncompressedSize)
	{
		this.updateFileUncompressedSize = updateFileUncompressedSize;
	}
	
	public long getUpdateFileCount()
	{
		return updateFileCount;
	}
	
	/**
	 * A setter call replaces the count rather than adding to it.
	 */
	public void setUpdateFileCount(long updateFileCount)
	{
		this.updateFileCount = updateFileCount;
	}
	
	public long getDeleteFileCompressedSize()
	{
		return deleteFileCompressedSize;
	}
	
	/**
	 * The delete sizes follow the same compressed and uncompressed split as the other operation
	 * groups.
	 */
	public void setDeleteFileCompressedSize(long deleteFileCompressedSize)
	{
		this.deleteFileCompressedSize = deleteFileCompressedSize;
	}
	
	public long getDeleteFileUncompressedSize()
	{
		return deleteFileUncompressedSize;
	}
	
	public void setDeleteFileUncompressedSize(long deleteFileUncompressedSize)
	{
		this.deleteFileUncompressedSize = deleteFileUncompressedSize;
	}
	
	public long getDeleteFileCount()
	{
		return deleteFileCount;
	}
	
	public void setDeleteFileCount(long deleteFileCount)
	{
		this.deleteFileCount = deleteFileCount;
	}
	
	public long getDeleteDirCount()
	{
		return deleteDirCount;
	}

	/**
	 * Deleted directories have a count only, with no size fields.
	 */
	public void setDeleteDirCount(long deleteDirCount)
	{
		this.deleteDirCount = deleteDirCount;
	}

	public long getDeleteLinkFileCount()
	{
		return deleteLinkFileCount;
	}
	
	/**
	 * Deleted link files and link directories are tallied apart from plain files.
	 */
	public void setDeleteLinkFileCount(long deleteLinkFileCount)
	{
		this.deleteLinkFileCount = deleteLinkFileCount;
	}
	
	public long getDeleteLinkDirCount()
	{
		return deleteLinkDirCount;
	}
	
	public void setDeleteLinkDirCount(long deleteLinkDirCount)
	{
		this.deleteLinkDirCount = deleteLinkDirCount;
	}
	
	public long getMoveFileCompressedSize()
	{
		return moveFileCompressedSize;
	}
	
	/**
	 * Move sizes are stored independently of moveFileCount.
	 */
	public void setMoveFileCompressedSize(long moveFileCompressedSize)
	{
		this.moveFileCompressedSize = moveFileCompressedSize;
	}
	
	public long getMoveFileUncompressedSize()
	{
		return moveFileUncompressedSize;
	}
	
	public void setMoveFileUncompressedSize(long moveFileUncompressedSize)
	{
		this.moveFileUncompressedSize = moveFileUncompressedSize;
	}
	
	public long getMoveFileCount()
	{
		return moveFileCount;
	}
	
	public void setMoveFileCount(long moveFileCount)
	{
		this.moveFileCount = moveFileCount;
	}
	
	public long getChangeAttributeCompressedSize()
	{
		return changeAttributeCompressedSize;
	}
	
	/**
	 * Attribute changes are sized like file transfers, with a compressed and an uncompressed
	 * total.
	 */
	public void setChangeAttributeCompressedSize(long changeAttributeCompressedSize)
	{
		this.changeAttributeCompressedSize = changeAttributeCompressedSize;
	}
	
	public long getChangeAttributeUncompressedSize()
	{
		return changeAttributeUncompressedSize;
	}
	
	public void setChangeAttributeUncompressedSize(long changeAttributeUncompressedSize)
	{
		this.changeAttributeUncompressedSize = changeAttributeUncompressedSize;
	}
	
	public long getChangeAttributeCount()
	{
		return changeAttributeCount;
	}
	
	/**
	 * A single count covers every attribute change, whatever kind of entry it applies to.
	 */
	public void setChangeAttributeCount(long changeAttributeCount)
	{
		this.changeAttributeCount = changeAttributeCount;
	}
	
	public long getWarnStatusCount()
	{
		return warnStatusCount;
	}
	
	/**
	 * Warnings are tallied separately from errors, and neither changes status automatically.
	 */
	public void setWarnStatusCount(long warnStatusCount)
	{
		this.warnStatusCount = warnStatusCount;
	}
	
	public long getErrorStatusCount()
	{
		return errorStatusCount;
	}
	
	/**
	 * Setting a non-zero error count has no effect on status or overallPercent.
	 */
	public void setErrorStatusCount(long errorStatusCount)
	{
		this.errorStatusCount = errorStatusCount;
	}
	
	public long getDownloadFileCompressedSize()
	{
		return downloadFileCompressedSize;
	}
	
	/**
	 * The download sizes are a pair independent of the data-area and retention-area totals.
	 */
	public void setDownloadFileCompressedSize(long downloadFileCompressedSize)
	{
		this.downloadFileCompressedSize = downloadFileCompressedSize;
	}
	
	public long getDownloadFileUncompressedSize()
	{
		return downloadFileUncompressedSize;
	}
	
	public void setDownloadFileUncompressedSize(long downloadFileUncompressedSize)
	{
		this.downloadFileUncompressedSize = downloadFileUncompressedSize;
	}
	
	public long getDownloadFileCount()
	{
		return downloadFileCount;
	}
	
	/**
	 * Replaced on each call like every other counter, so callers pass the running total.
	 */
	public void setDownloadFileCount(long downloadFileCount)
	{
		this.downloadFileCount = downloadFileCount;
	}
	
	/**
	 * Builds the copy through the protected constructor instead of Object.clone, assigning all 55
	 * fields one by one. Strings are shared, which is harmless because Java strings are immutable,
	 * and primitives are copied by value.
	 */
	@Override
	public ProgressInfo clone()
	{
		// Starts from the defaults, but every field is overwritten below, so no default survives
		// into the copy.
		ProgressInfo m = new ProgressInfo();
		
		// The IDs are assigned directly because they have no setters, which only code inside this
		// class can do.
		m.backupSetId = this.backupSetId;
		m.destinationId = this.destinationId;
		m.jobId = this.jobId;
		m.operation = this.operation;
		m.overallPercent = this.overallPercent;
		m.status = this.status;
		m.lastMessage = this.lastMessage;
		m.lastUpdateTime = this.lastUpdateTime;
		m.estimatedTimeLeft = this.estimatedTimeLeft;
		m.sizeLeft = this.sizeLeft;
		m.totalCompletedSize = this.totalCompletedSize;
		m.totalDirsCompleted = this.totalDirsCompleted;
		m.totalFilesCompleted = this.totalFilesCompleted;
		m.totalLinksCompleted = this.totalLinksCompleted;
		m.elapsedTime = this.elapsedTime;
		m.transferRate = this.transferRate;
		m.currentFile = this.currentFile;
		m.currentFilePercent = this.currentFilePercent;
		m.currentFileType = this.currentFileType;
		m.currentFileOperation = this.currentFileOperation; 
		m.deltaFile = this.deltaFile;
		m.deltaFilePercent = this.deltaFilePercent;
		m.deltaFileType = this.deltaFileType;
		m.dataAreaCompressedSize = this.dataAreaCompressedSize;
		m.dataAreaUncompressedSize = this.dataAreaUncompressedSize;
		m.dataAreaFileCount = this.dataAreaFileCount;
		m.retentionAreaCompressedSize = this.retentionAreaCompressedSize;
		m.retentionAreaUncompressedSize = this.retentionAreaUncompressedSize;
		m.retentionAreaFileCount = this.retentionAreaFileCount;
		m.newFileCompressedSize = this.newFileCompressedSize;
		m.newFileUncompressedSize = this.newFileUncompressedSize;
		m.newFileCount = this.newFileCount;
		m.newDirCount = this.newDirCount;
		m.newLinkFileCount = this.newLinkFileCount;
		m.newLinkDirCount = this.newLinkDirCount;
		m.updateFileCompressedSize = this.updateFileCompressedSize;
		m.updateFileUncompressedSize = this.updateFileUncompressedSize;
		m.updateFileCount = this.updateFileCount;
		m.deleteFileCompressedSize = this.deleteFileCompressedSize;
		m.deleteFileUncompressedSize = this.deleteFileUncompressedSize;
		m.deleteFileCount = this.deleteFileCount;
		m.deleteDirCount = this.deleteDirCount;
		m.deleteLinkFileCount = this.deleteLinkFileCount;
		m.deleteLinkDirCount = this.deleteLinkDirCount;
		m.moveFileCompressedSize = this.moveFileCompressedSize;
		m.moveFileUncompressedSize = this.moveFileUncompressedSize;
		m.moveFileCount = this.moveFileCount;
		m.changeAttributeCompressedSize = this.changeAttributeCompressedSize;
		m.changeAttributeUncompressedSize = this.changeAttributeUncompressedSize;
		m.changeAttributeCount = this.changeAttributeCount;
		m.warnStatusCount = this.warnStatusCount;
		m.errorStatusCount = this.errorStatusCount;
		m.downloadFileCompressedSize = this.downloadFileCompressedSize;
		m.downloadFileUncompressedSize = this.downloadFileUncompressedSize;
		m.downloadFileCount = this.downloadFileCount;
		
		// The copy has no link to this object, so later setter calls on either one do not affect
		// the other.
		return m;
	}
	
	/**
	 * Joins every field in declaration order into one line of "Label = value" pairs separated by
	 * commas. Values are not escaped, so a message containing ", " reads like a field boundary.
	 */
	@Override
	public String toString()
	{
		// For new ProgressInfo("b1", "d1", "j1"), the output begins "Progress Info: Backup Set ID
		// = b1, Destination ID = d1, Job ID = j1, Operation = , Overall Percent = 0".
		return "Progress Info: " +
			"Backup Set ID = " + this.backupSetId +
			", Destination ID = " + this.destinationId +
			", Job ID = " + this.jobId +
			", Operation = " + this.operation +
			", Overall Percent = " + this.overallPercent +
			", Status = " + this.status +
			", Last Message = " + this.lastMessage +
			", Last Update Time = " + this.lastUpdateTime +
			", Estimated Time Left = " + this.estimatedTimeLeft +
			", Size Left = " + this.sizeLeft +
			", Total Completed Size = " + this.totalCompletedSize +
			", Total Num Of Dirs Completed = " + this.totalDirsCompleted + 
			", Total Num Of Files Completed = " + this.totalFilesCompleted +
			", Total Num Of Links Completed = " + this.totalLinksCompleted + 
			", Elapsed Time = " + this.elapsedTime +
			", Transfer Rate = " + this.transferRate +
			", Current File = " + this.currentFile +
			", Current File Percent = " + this.currentFilePercent +
			", Current File Type = " + this.currentFileType +
			", Current File Operation = " + this.currentFileOperation +
			", Delta File = " + this.deltaFile +
			", Delta File Percent = " + this.deltaFilePercent +
			", Delta File Type = " + this.deltaFileType +
			", Data Area Compressed Size = " + this.dataAreaCompressedSize +
			", Data Area Uncompressed Size = " + this.dataAreaUncompressedSize +
			", Data Area File Count = " + this.dataAreaFileCount +
			", Retention Area Compressed Size = " + this.retentionAreaCompressedSize +
			", Retention Area Uncompressed Size = " + this.retentionAreaUncompressedSize +
			", Retention Area File Count = " + this.retentionAreaFileCount +
			", New File Compressed Size = " + this.newFileCompressedSize +
			", New File Uncompressed Size = " + this.newFileUncompressedSize + 
			", Num Of New Files = " + this.newFileCount +
			", Num Of New Directories = " + this.newDirCount + 
			", Num Of New Link Files = " + this.newLinkFileCount +
			", Num Of New Link Directories = " + this.newLinkDirCount + 
			", Update File Compressed Size = " + this.updateFileCompressedSize +
			", Update File Uncompressed Size = " + this.updateFileUncompressedSize +
			", Num Of Update Files = " + this.updateFileCount +
			", Delete File Compressed Size = " + this.deleteFileCompressedSize +
			", Delete File Uncompressed Size = " + this.deleteFileUncompressedSize +
			", Num Of Delete Files = " + this.deleteFileCount +
			", Num Of Delete Directories = " + this.deleteDirCount + 
			", Num Of Delete Link Files = " + this.deleteLinkFileCount + 
			", Num Of Delete Link Directories = " + this.deleteLinkDirCount + 
			", Move File Compressed Size = " + this.moveFileCompressedSize +
			", Move File Uncompressed Size = " + this.moveFileUncompressedSize +
			", Num Of Move Files = " + this.moveFileCount +			
			", Change Attribute Compressed Size = " + this.changeAttributeCompressedSize +
			", Change Attribute Uncompressed Size = " + this.changeAttributeUncompressedSize +
			", Num Of Change Attribute = " + this.changeAttributeCount +
			", Warn Status Count = " + this.warnStatusCount +
			", Error Status Count = " + this.errorStatusCount +
			", Download File Compressed Size = " + this.downloadFileCompressedSize +
			", Download File Uncompressed Size = " + this.downloadFileUncompressedSize +
			", Num Of Download Files = " + this.downloadFileCount;
	}
}
