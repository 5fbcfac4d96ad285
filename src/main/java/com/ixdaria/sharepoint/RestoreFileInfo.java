/*
 * File entry paired with the target it is being restored to, carrying the job identity, a start
 * time and a restore status string.
 */
package com.ixdaria.sharepoint;

public class RestoreFileInfo extends FileEntry {
   protected RestoreFileTarget target;
   protected long startTime;

   public RestoreFileInfo(FileEntry entry, RestoreFileTarget target) {
      super(entry);
      jobId = entry.getJobId();
      jobName = entry.getJobName();
      this.target = target;
      // The start time is taken when this object is built, not when writing begins.
      startTime = System.currentTimeMillis();
   }

   public RestoreFileTarget getTarget() {
      return target;
   }

   public long getStartTime() {
      return startTime;
   }

   public static final String RESTORED = "Restored";
   public static final String FAILED = "Failed";

   /**
    * Null until setRestoreStatus is called.
    */
   protected String restoreStatus;

   /**
    * Returns the same target as getTarget.
    */
   public RestoreFileTarget getFileHandle() {
      return target;
   }

   public String getRestorePath() {
      return target.getRestorePath();
   }

   public long getModifiedTime() {
      return getTimestamp();
   }

   /**
    * The attributes the file was backed up with ("Attributes").
    */
   public String getAttributes() {
      // Missing attributes yield an empty string rather than null.
      Object a = getProperties().get("Attributes");
      return a == null ? "" : a.toString();
   }

   public String getRestoreStatus() {
      return restoreStatus;
   }

   public void setRestoreStatus(String restoreStatus) {
      this.restoreStatus = restoreStatus;
   }
}
