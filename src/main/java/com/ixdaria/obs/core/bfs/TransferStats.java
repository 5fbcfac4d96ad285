/*
 * Mutable byte counters for one transfer: transferred, skipped, failed and pending. Each counter
 * is set and read through its own setter and getter, with no synchronization.
 */
package com.ixdaria.obs.core.bfs;

public class TransferStats {
   private long transferredBytes;
   private long skippedBytes;
   private long failedBytes;
   private long pendingBytes;

   /**
    * All four counters start at zero until their setters are called.
    */
   public TransferStats(TransferTracker tracker) {
   }

   public void setTransferredBytes(long transferredBytes) {
      this.transferredBytes = transferredBytes;
   }

   public long getTransferredBytes() {
      return this.transferredBytes;
   }

   public void setSkippedBytes(long skippedBytes) {
      this.skippedBytes = skippedBytes;
   }

   public long getSkippedBytes() {
      return this.skippedBytes;
   }

   public void setFailedBytes(long failedBytes) {
      this.failedBytes = failedBytes;
   }

   public long getFailedBytes() {
      return this.failedBytes;
   }

   public void setPendingBytes(long pendingBytes) {
      this.pendingBytes = pendingBytes;
   }

   public long getPendingBytes() {
      return this.pendingBytes;
   }
}
