/*
 * Mutable holder of one job's progress figures. Three identifiers are fixed at construction; the
 * rest are status text, overall and per-file percentages, time and rate values, and sizes and
 * counts per area and per action, each written through its own setter. Setters overwrite the
 * stored value with no check or accumulation, so the caller keeps any running totals. clone gives
 * an independent snapshot of every field, and toString renders all of them in declaration order as
 * one line.
 */
package com.ixdaria.exchange;

public class ProgressInfo implements FileManagerApi
{
   /**
    * Text fields start as empty strings and numbers at zero, so a getter on an unset field returns
    * "" or 0 rather than null, unless a null was passed in.
    */
   private String backupSetId = "";     // backup set ID
   private String destinationId = "";   // destination ID
   private String jobId = "";           // job ID
   private String operation = "";       // operation
   private int overallPercent = 0;      // overall percent
   private String status = "";          // status
   private String lastMessage = "";     // last message
   private long lastUpdateTime = 0;     // last update time

   /**
    * None of these overall figures is derived from another inside the class; for example, sizeLeft
    * is not recomputed when totalCompletedSize changes.
    */
   private long estimatedTimeLeft = 0;  // estimated time left
   private long sizeLeft = 0;           // size left
   private long totalCompletedSize = 0; // total completed size
   private long totalDirsCompleted = 0; // total number of directories completed
   private long totalFilesCompleted = 0; // total number of files completed
   private long totalLinksCompleted = 0; // total number of links completed
   private long elapsedTime = 0;        // elapsed time
   private long transferRate = 0;       // transfer rate

   /**
    * These describe the single file in progress; nothing here clears them, so old values remain
    * until they are overwritten.
    */
   private String currentFile = "";     // current file
   private int currentFilePercent = 0;  // current file percent
   private String currentFileType = ""; // current file type
   private String currentFileOperation = "";  // current file operation

   /**
    * Kept apart from the current-file fields, so the two groups can describe different files at
    * the same time.
    */
   private String deltaFile = "";         // delta file
   private int deltaFilePercent = 0;      // delta file percent
   private String deltaFileType = "";     // delta file type

   /**
    * Compressed and uncompressed sizes are two independent values; no ratio or consistency between
    * them is enforced.
    */
   private long dataAreaCompressedSize = 0; // data area compressed size
   private long dataAreaUncompressedSize = 0; // data area uncompressed size
   private long dataAreaFileCount = 0;      // data area file count

   private long retentionAreaCompressedSize = 0; // retention area compressed size
   private long retentionAreaUncompressedSize = 0; // retention area uncompressed size
   private long retentionAreaFileCount = 0;    // retention area file count

   /**
    * Files, folders and linked items are counted separately, and this class does not sum any of
    * them into another.
    */
   private long newFileCompressedSize = 0; // new file compressed size
   private long newFileUncompressedSize = 0; // new file uncompressed size
   private long numOfNewFiles = 0;    // number of new files
   private long numOfNewDirectories = 0; // number of new folders
   private long numOfNewLinkFiles = 0;   // number of new linked files
   private long numOfNewLinkDirectories = 0;   // number of new linked folders

   private long updateFileCompressedSize = 0; // update file compressed size
   private long updateFileUncompressedSize = 0; // update file uncompressed size
   private long numOfUpdateFiles = 0;    // number of update files

   private long deleteFileCompressedSize = 0; // delete file compressed size
   private long deleteFileUncompressedSize = 0; // delete file uncompressed size
   private long numOfDeleteFiles = 0;          // number of deleted files
   private long numOfDeleteDirectories = 0;         // number of deleted folders
   private long numOfDeleteLinkFiles = 0;         // number of deleted linked files
   private long numOfDeleteLinkDirectories = 0;         // number of deleted linked folders

   private long moveFileCompressedSize = 0;    // move file compressed size
   private long moveFileUncompressedSize = 0;    // move file uncompressed size
   private long numOfMoveFiles = 0;    // number of move files

   private long changeAttributeCompressedSize = 0;    // change attribute compressed size
   private long changeAttributeUncompressedSize = 0;    // change attribute uncompressed size
   private long numOfChangeAttribute = 0;    // number of changed attribute

   /**
    * Plain counters set by the caller; nothing here increments them when the status text changes.
    */
   private long warnStatusCount = 0;                 // number of warning status
   private long errorStatusCount = 0;                // number of error status

   private long downloadFileCompressedSize = 0; // download file compressed size
   private long downloadFileUncompressedSize = 0; // download file uncompressed size
   private long numOfDownloadFiles = 0;    // number of download files

   /**
    * Leaves all three identifiers as empty strings; clone uses this constructor and then
    * overwrites every field.
    */
   protected ProgressInfo()
   {
   }

   /**
    * Only the identifiers are set here, and every progress value keeps its zero or empty default
    * until its setter runs. The identifiers have no setters, so they stay fixed for the life of
    * the instance.
    */
   public ProgressInfo(String backupSetId, String destinationId, String jobId)
   {
      this.backupSetId = backupSetId;
      this.destinationId = destinationId;
      this.jobId = jobId;
   }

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

   /**
    * Returns the stored reference, which is null if null was set.
    */
   public String getOperation()
   {
      return operation;
   }

   /**
    * Null is stored as-is; toString then prints the text "null" for it, and clone copies the null.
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
    * Any int is kept, including values below 0 or above 100; there is no clamping.
    */
   public void setOverallPercent(int overallPercent)
   {
      this.overallPercent = overallPercent;
   }

   public String getStatus()
   {
      return status;
   }

   /**
    * Status is free text; no set of allowed values is checked here.
    */
   public void setStatus(String status)
   {
      this.status = status;
   }

   public String getLastMessage()
   {
      return lastMessage;
   }

   /**
    * Replaces the previous message; no history of earlier messages is kept.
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
    * The class never sets this itself, so it stays 0 until a caller records an update.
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
    * Stored as given; the class does not derive it from sizeLeft and transferRate.
    */
   public void setEstimatedTimeLeft(long estimatedTimeLeft)
   {
      this.estimatedTimeLeft = estimatedTimeLeft;
   }

   public long getSizeLeft()
   {
      return this.sizeLeft;
   }

   /**
    * Overwrites the value; setting totalCompletedSize does not reduce it, so callers update both.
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
    * Takes the new total, not an increment: calling it with 100 and then with 50 leaves 50.
    */
   public void setTotalCompletedSize(long totalCompletedSize)
   {
      this.totalCompletedSize = totalCompletedSize;
   }

   public long getTotalDirsCompleted()
   {
      return totalDirsCompleted;
   }

   /**
    * Directories, files and links completed are three separate totals, and none is derived from
    * the others.
    */
   public void setTotalDirsCompleted(long totalDirsCompleted)
   {
      this.totalDirsCompleted = totalDirsCompleted;
   }

   public long getTotalFilesCompleted()
   {
      return totalFilesCompleted;
   }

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
    * Not measured here; the value stays 0 until the caller supplies it.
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
    * Held as a long, so it has no fractional part.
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
    * Changing the file leaves currentFilePercent, type and operation untouched, so they keep the
    * previous file's values until set again.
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
    * A per-file value independent of overallPercent, so updating one does not change the other; no
    * range check is made.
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

   public void setCurrentFileOperation(String currentFileOperation)
   {
      this.currentFileOperation = currentFileOperation;
   }

   public String getDeltaFile()
   {
      return deltaFile;
   }

   /**
    * Like setCurrentFile, this leaves the delta percent and type as they were.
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
    * Any int is accepted, with no range check.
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
    * Sizes are longs, so values beyond the int range are kept exactly.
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
    * The data-area count is kept apart from the retention-area count; no total of the two is
    * stored.
    */
   public void setDataAreaFileCount(long dataAreaFileCount)
   {
      this.dataAreaFileCount = dataAreaFileCount;
   }

   public long getRetentionAreaCompressedSize()
   {
      return retentionAreaCompressedSize;
   }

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
    * The new, update, delete, move and change-attribute groups are independent, and each must be
    * set on its own.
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

   public long getNumOfNewFiles()
   {
      return numOfNewFiles;
   }

   /**
    * Replaces the count: reporting 3 new files and later 2 more means passing 5, not 2.
    */
   public void setNumOfNewFiles(long numOfNewFiles)
   {
      this.numOfNewFiles = numOfNewFiles;
   }

   public long getNumOfNewDirectories()
   {
      return numOfNewDirectories;
   }

   public void setNumOfNewDirectories(long numOfNewDirectories)
   {
      this.numOfNewDirectories = numOfNewDirectories;
   }

   public long getNumOfNewLinkFiles()
   {
      return numOfNewLinkFiles;
   }

   /**
    * Linked files are counted apart from numOfNewFiles, so setting one does not change the other.
    */
   public void setNumOfNewLinkFiles(long numOfNewLinkFiles)
   {
      this.numOfNewLinkFiles = numOfNewLinkFiles;
   }

   public long getNumOfNewLinkDirectories()
   {
      return numOfNewLinkDirectories;
   }

   public void setNumOfNewLinkDirectories(long numOfNewLinkDirectories)
   {
      this.numOfNewLinkDirectories = numOfNewLinkDirectories;
   }

   public long getUpdateFileCompressedSize()
   {
      return updateFileCompressedSize;
   }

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

   public long getNumOfUpdateFiles()
   {
      return numOfUpdateFiles;
   }

   public void setNumOfUpdateFiles(long numOfUpdateFiles)
   {
      this.numOfUpdateFiles = numOfUpdateFiles;
   }

   public long getDeleteFileCompressedSize()
   {
      return deleteFileCompressedSize;
   }

   /**
    * Stored as given, with no sign check, so a negative value is kept.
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

   public long getNumOfDeleteFiles()
   {
      return numOfDeleteFiles;
   }

   public void setNumOfDeleteFiles(long numOfDeleteFiles)
   {
      this.numOfDeleteFiles = numOfDeleteFiles;
   }

   public long getNumOfDeleteDirectories()
   {
      return numOfDeleteDirectories;
   }

   public void setNumOfDeleteDirectories(long numOfDeleteDirectories)
   {
      this.numOfDeleteDirectories = numOfDeleteDirectories;
   }

   public long getNumOfDeleteLinkFiles()
   {
      return numOfDeleteLinkFiles;
   }

   public void setNumOfDeleteLinkFiles(long numOfDeleteLinkFiles)
   {
      this.numOfDeleteLinkFiles = numOfDeleteLinkFiles;
   }

   public long getNumOfDeleteLinkDirectories()
   {
      return numOfDeleteLinkDirectories;
   }

   public void setNumOfDeleteLinkDirectories(long numOfDeleteLinkDirectories)
   {
      this.numOfDeleteLinkDirectories = numOfDeleteLinkDirectories;
   }

   public long getMoveFileCompressedSize()
   {
      return moveFileCompressedSize;
   }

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

   public long getNumOfMoveFiles()
   {
      return numOfMoveFiles;
   }

   public void setNumOfMoveFiles(long numOfMoveFiles)
   {
      this.numOfMoveFiles = numOfMoveFiles;
   }

   public long getChangeAttributeCompressedSize()
   {
      return changeAttributeCompressedSize;
   }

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

   public long getNumOfChangeAttribute()
   {
      return numOfChangeAttribute;
   }

   public void setNumOfChangeAttribute(long numOfChangeAttribute)
   {
      this.numOfChangeAttribute = numOfChangeAttribute;
   }

   public long getWarnStatusCount()
   {
       return warnStatusCount;
   }

   /**
    * The parameter name differs from the field, but the value goes into warnStatusCount, which the
    * getter returns and toString prints as Warn Status Count.
    */
   public void setWarnStatusCount(long warningStatusCount)
   {
       this.warnStatusCount = warningStatusCount;
   }

   public long getErrorStatusCount()
   {
       return errorStatusCount;
   }

   /**
    * Set by the caller; the class never increments it when the status text changes.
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
    * Download figures are kept apart from the new and update figures, and none of them is summed
    * here.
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

   public long getNumOfDownloadFiles()
   {
      return numOfDownloadFiles;
   }

   public void setNumOfDownloadFiles(long numOfDownloadFiles)
   {
      this.numOfDownloadFiles = numOfDownloadFiles;
   }

   /**
    * Builds a new instance through the protected constructor and copies each of the 55 fields one
    * by one. Strings are immutable and the rest are primitives, so later setter calls on either
    * object never show in the other. Any field added to the class must also be added here, or the
    * copy keeps that field's default.
    */
   public ProgressInfo clone()
   {
      ProgressInfo info = new ProgressInfo();
      info.backupSetId = backupSetId;
      info.destinationId = destinationId;
      info.jobId = jobId;
      info.operation = operation;
      info.overallPercent = overallPercent;
      info.status = status;
      info.lastMessage = lastMessage;
      info.lastUpdateTime = lastUpdateTime;
      info.estimatedTimeLeft = estimatedTimeLeft;
      info.sizeLeft = sizeLeft;
      info.totalCompletedSize =  totalCompletedSize;
      info.totalDirsCompleted = totalDirsCompleted;
      info.totalFilesCompleted =  totalFilesCompleted;
      info.totalLinksCompleted =  totalLinksCompleted;
      info.elapsedTime =  elapsedTime;
      info.transferRate =  transferRate;
      info.currentFile =  currentFile;
      info.currentFilePercent =  currentFilePercent;
      info.currentFileType =  currentFileType;
      info.currentFileOperation =  currentFileOperation;
      info.deltaFile =  deltaFile;
      info.deltaFilePercent =  deltaFilePercent;
      info.deltaFileType =  deltaFileType;
      info.dataAreaCompressedSize =  dataAreaCompressedSize;
      info.dataAreaUncompressedSize =  dataAreaUncompressedSize;
      info.dataAreaFileCount =  dataAreaFileCount;
      info.retentionAreaCompressedSize =  retentionAreaCompressedSize;
      info.retentionAreaUncompressedSize =  retentionAreaUncompressedSize;
      info.retentionAreaFileCount =  retentionAreaFileCount;
      info.newFileCompressedSize =  newFileCompressedSize;
      info.newFileUncompressedSize =  newFileUncompressedSize;
      info.numOfNewFiles =  numOfNewFiles;
      info.numOfNewDirectories =  numOfNewDirectories;
      info.numOfNewLinkFiles =  numOfNewLinkFiles;
      info.numOfNewLinkDirectories =  numOfNewLinkDirectories;
      info.updateFileCompressedSize =  updateFileCompressedSize;
      info.updateFileUncompressedSize =  updateFileUncompressedSize;
      info.numOfUpdateFiles =  numOfUpdateFiles;
      info.deleteFileCompressedSize =  deleteFileCompressedSize;
      info.deleteFileUncompressedSize =  deleteFileUncompressedSize;
      info.numOfDeleteFiles =  numOfDeleteFiles;
      info.numOfDeleteDirectories =  numOfDeleteDirectories;
      info.numOfDeleteLinkFiles =  numOfDeleteLinkFiles;
      info.numOfDeleteLinkDirectories =  numOfDeleteLinkDirectories;
      info.moveFileCompressedSize = moveFileCompressedSize;
      info.moveFileUncompressedSize = moveFileUncompressedSize;
      info.numOfMoveFiles = numOfMoveFiles;
      info.changeAttributeCompressedSize = changeAttributeCompressedSize;
      info.changeAttributeUncompressedSize = changeAttributeUncompressedSize;
      info.numOfChangeAttribute = numOfChangeAttribute;
      info.warnStatusCount = warnStatusCount;
      info.errorStatusCount = errorStatusCount;
      info.downloadFileCompressedSize = downloadFileCompressedSize;
      info.downloadFileUncompressedSize = downloadFileUncompressedSize;
      info.numOfDownloadFiles = numOfDownloadFiles;
      return info;
   }
   
   
   /**
    * Lists every field in declaration order as label = value, joined by ", ". For new
    * ProgressInfo("b1", "d1", "j1") the text begins "Progress Info: Backup Set ID = b1,
    * Destination ID = d1, Job ID = j1, Operation = , Overall Percent = 0", and a null text field
    * prints as "null".
    */
   public String toString()
   {
       return "Progress Info: Backup Set ID = " + backupSetId +
              ", Destination ID = " + destinationId +
              ", Job ID = " + jobId +
              ", Operation = " + operation +
              ", Overall Percent = " + overallPercent +
              ", Status = " + status +
              ", Last Message = " + lastMessage +
              ", Last Update Time = " + lastUpdateTime +
              ", Estimated Time Left = " + estimatedTimeLeft +
              ", Size Left = " + sizeLeft +
              ", Total Completed Size = " + totalCompletedSize +
              ", Total Num Of Dirs Completed = " + totalDirsCompleted +
              ", Total Num Of Files Completed = " + totalFilesCompleted +
              ", Total Num Of Links Completed = " + totalLinksCompleted +
              ", Elapsed Time = " + elapsedTime +
              ", Transfer Rate = " + transferRate +
              ", Current File = " + currentFile +
              ", Current File Percent = " + currentFilePercent +
              ", Current File Type = " + currentFileType +
              ", Current File Operation = " + currentFileOperation +
              ", Delta File = " + deltaFile +
              ", Delta File Percent = " + deltaFilePercent +
              ", Delta File Type = " + deltaFileType +
              ", Data Area Compressed Size = " + dataAreaCompressedSize +
              ", Data Area Uncompressed Size = " + dataAreaUncompressedSize +
              ", Data Area File Count = " + dataAreaFileCount +
              ", Retention Area Compressed Size = " + retentionAreaCompressedSize +
              ", Retention Area Uncompressed Size = " + retentionAreaUncompressedSize +
              ", Retention Area File Count = " + retentionAreaFileCount +
              ", New File Compressed Size = " + newFileCompressedSize +
              ", New File Uncompressed Size = " + newFileUncompressedSize +
              ", Num Of New Files = " + numOfNewFiles +
              ", Num Of New Directories = " + numOfNewDirectories +
              ", Num Of New Link Files = " + numOfNewLinkFiles +
              ", Num Of New Link Directories = " + numOfNewLinkDirectories +
              ", Update File Compressed Size = " + updateFileCompressedSize +
              ", Update File Uncompressed Size = " + updateFileUncompressedSize +
              ", Num Of Update Files = " + numOfUpdateFiles +
              ", Delete File Compressed Size = " + deleteFileCompressedSize +
              ", Delete File Uncompressed Size = " + deleteFileUncompressedSize +
              ", Num Of Delete Files = " + numOfDeleteFiles +
              ", Num Of Delete Directories = " + numOfDeleteDirectories +
              ", Num Of Delete Link Files = " + numOfDeleteLinkFiles +
              ", Num Of Delete Link Directories = " + numOfDeleteLinkDirectories +
              ", Move File Compressed Size = " + moveFileCompressedSize +
              ", Move File Uncompressed Size = " + moveFileUncompressedSize +
              ", Num Of Move Files = " + numOfMoveFiles +
              ", Change Attribute Compressed Size = " + changeAttributeCompressedSize +
              ", Change Attribute Uncompressed Size = " + changeAttributeUncompressedSize +
              ", Num Of Change Attribute = " + numOfChangeAttribute +
              ", Warn Status Count = " + warnStatusCount +
              ", Error Status Count = " + errorStatusCount +
              ", Download File Compressed Size = " + downloadFileCompressedSize +
              ", Download File Uncompressed Size = " + downloadFileUncompressedSize +
              ", Num Of Download Files = " + numOfDownloadFiles;
   }
}
