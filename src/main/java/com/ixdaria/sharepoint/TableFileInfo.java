/*
 * Per-file record of a table restore: source path and backup job, temp file, block offset,
 * expected and restored sizes, a sequential-write flag, a numeric status with text, and two prompt
 * flags. Records are ordered by path and then by backup job id, and equality follows that order.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.NumberUtil;
import com.ixdaria.restore.SortableInfo;

public class TableFileInfo implements SortableInfo {
   private String filePath;
   private long backupJobId;
   private String tempFilePath;
   private long expectedSize;
   private long blockOffset;
   private long restoredSize;
   private boolean sequenceWrite;
   private int status;
   private String statusText;
   private boolean promptReadyToRestore;
   private boolean promptCorruption;

   public TableFileInfo() {
      // Defaults: no path or temp path, job id -1, offset and sizes -1, status 0 so isSuccess is
      // true, and both prompts on.
      this(null, -1, null, -1, -1, -1, false, 0, "Default", true, true);
   }

   public TableFileInfo(RestoreBlock data, long size) {
      // Takes path and job from the block, with no temp path, status 0 and both prompts enabled.
      this(data, null, size, false, 0, "DefaultWithSize", true, true);
   }

   public TableFileInfo(RestoreBlock data, String tempPath, long expectedSize, boolean sequenceWrite, int status, String statusText, boolean promptReadyToRestore, boolean promptCorruption) {
      // Offset and restored size are set to -1 on this path; only expectedSize comes from the
      // caller.
      this(data.getFilePath(), data.getBackupJobId(), tempPath, -1, -1, expectedSize, sequenceWrite, status, statusText, promptReadyToRestore, promptCorruption);
   }

   public TableFileInfo(String filePath, long backupJobId, String tempPath, long offset, long restoredSize, long expectedSize, boolean sequenceWrite, int status, String statusText, boolean promptReadyToRestore, boolean promptCorruption) {
      this.filePath = filePath;
      this.backupJobId = backupJobId;
      tempFilePath = tempPath;
      blockOffset = offset;
      this.restoredSize = restoredSize;
      this.expectedSize = expectedSize;
      this.sequenceWrite = sequenceWrite;
      this.status = status;
      this.statusText = statusText;
      this.promptReadyToRestore = promptReadyToRestore;
      this.promptCorruption = promptCorruption;
   }

   public String getFilePath() {
      return filePath;
   }

   public long getBackupJobId() {
      return backupJobId;
   }

   public String getTempFilePath() {
      return tempFilePath;
   }

   public long getBlockOffset() {
      return blockOffset;
   }

   public long getRestoredSize() {
      return restoredSize;
   }

   public long getExpectedSize() {
      return expectedSize;
   }

   public boolean isSequenceWrite() {
      return sequenceWrite;
   }

   /**
    * Only status 0 counts as success; every other value is a failure.
    */
   public boolean isSuccess() {
      return status == 0;
   }

   public int getStatus() {
      return status;
   }

   public String getStatusText() {
      return statusText;
   }

   public boolean isPromptReadyToRestore() {
      return promptReadyToRestore;
   }

   public boolean isPromptCorruption() {
      return promptCorruption;
   }

   /**
    * Example: two records for the same path with job ids 3 and 7 are then ordered by
    * NumberUtil.compare on the ids; an argument of another type throws.
    */
   public int compareTo(Object aOther) {
      if (this == aOther)
         return 0;
      if (!(aOther instanceof TableFileInfo))
         throw new RuntimeException("[TableFileInfo.compareTo] other is not of TableFileInfo type!");

      TableFileInfo other = (TableFileInfo) aOther;
      int i = filePath.compareTo(other.filePath);
      if (i != 0)
         return i;

      return NumberUtil.compare(backupJobId, other.backupJobId);
   }

   /**
    * Equality uses only path and job id, so records that differ in size or status are still equal.
    */
   public boolean equals(Object aOther) {
      return compareTo(aOther) == 0;
   }

   public String toString() {
      return "[TableFileInfo]" + "[sFilePath=" + filePath + "]" + "[lBackupByJob=" + backupJobId + "]" + "[sTempFilePath=" + tempFilePath + "]" + "[lRestoredSize=" + restoredSize + "]" + "[lExpectedFileSize=" + expectedSize + "]" + "[bSequenceWrite=" + sequenceWrite + "]" + "[iStatus=" + status + "]" + "[sStatus=" + statusText + "]" + "[bPromptReadyToRestore=" + promptReadyToRestore + "]" + "[bPromptCorruption=" + promptCorruption + "]";
   }
}
