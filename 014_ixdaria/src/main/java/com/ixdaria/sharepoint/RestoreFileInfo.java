package com.ixdaria.sharepoint;

/**
 * A file entry paired with where it is restored to; the start time is taken when the object is
 * built.
 */
public class RestoreFileInfo extends FileEntry {
   protected RestoreFileTarget target;
   protected long startTime;

   public RestoreFileInfo(FileEntry entry, RestoreFileTarget target) {
      super(entry);
      jobId = entry.getJobId();
      jobName = entry.getJobName();
      this.target = target;
      startTime = System.currentTimeMillis();
   }

   public RestoreFileTarget getTarget() {
      return target;
   }

   public long getStartTime() {
      return startTime;
   }
}
