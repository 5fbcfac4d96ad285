/*
 * Holds a mutable progress record in several groups of public and private fields, filled by direct
 * field access or by setters, and gives out snapshots through copy() so a caller can pass on a
 * fixed view while the live record keeps being updated. Every field is a primitive or a String,
 * which makes each snapshot independent of the record it came from.
 */
package com.ixdaria.restore;

public class ProgressInfo implements Cloneable
{
	public String label;
	public String name;
	public int count;

	// A progress line of an index operation: its message, its detail and its percentage (-1: none).
	public String message;
	public String detail;
	public int progress;

    public String getLabel() { return label; }
    public int getCount() { return count; }


    // The progress of a job as sent to the backup server (set by the restore's options).
    private String backupSetId;
    private String destinationId;
    private String mode;
    private String progressKey;
    /**
     * Kept apart from the public progress field above; setting one leaves the other unchanged.
     */
    private int percentage;
    private long elapsedTime;
    private long completedBytes;
    private long downloadRate;
    private long speed;
    private long restoredBytes;
    private long totalRestored;
    private long blockCount;
    private long transferRate;
    private long totalBytes;
    private long lastSentTime;
    private String currentPath;
    private String stage;
    private String historyId;
    private int result;

    /**
     * Of the job fields, only mode and lastSentTime have getters; the others can be set here but
     * are read by no method in this class.
     */
    public void setName(String name) { this.name = name; }
    public void setBackupSetId(String backupSetId) { this.backupSetId = backupSetId; }
    public void setDestinationId(String destinationId) { this.destinationId = destinationId; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public void setProgressKey(String progressKey) { this.progressKey = progressKey; }
    public void setPercentage(int percentage) { this.percentage = percentage; }
    public void setElapsedTime(long elapsedTime) { this.elapsedTime = elapsedTime; }
    public void setCompletedBytes(long completedBytes) { this.completedBytes = completedBytes; }
    public void setDownloadRate(long downloadRate) { this.downloadRate = downloadRate; }
    public void setSpeed(long speed) { this.speed = speed; }
    public void setRestoredBytes(long restoredBytes) { this.restoredBytes = restoredBytes; }
    public void setTotalRestored(long totalRestored) { this.totalRestored = totalRestored; }
    public void setBlockCount(long blockCount) { this.blockCount = blockCount; }
    public void setTransferRate(long transferRate) { this.transferRate = transferRate; }
    public void setTotalBytes(long totalBytes) { this.totalBytes = totalBytes; }
    public long getLastSentTime() { return lastSentTime; }
    public void setLastSentTime(long lastSentTime) { this.lastSentTime = lastSentTime; }
    public void setCurrentPath(String currentPath) { this.currentPath = currentPath; }
    public void setStage(String stage) { this.stage = stage; }
    public void setHistoryId(String historyId) { this.historyId = historyId; }
    public void setResult(int result) { this.result = result; }

    /**
     * A copy of this record, to be sent while this one goes on changing.
     */
    public ProgressInfo copy()
    {
        try
        {
            // Object.clone copies each field value; with only primitives and immutable Strings,
            // later setter calls on either object never show up in the other.
            return (ProgressInfo) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // This cannot happen because the class implements Cloneable; wrapping it lets copy()
            // declare no checked exception.
            throw new RuntimeException(e);
        }
    }

} /* end of class ProgressInfo */
