package com.ixdaria.restore;

/**
 * Whether the user asked the running restore to stop.
 */
public class RestoreStatus
{
	/**
	 * Volatile so a stop set by one thread is seen by another polling isStopRequested. Nothing
	 * here sets it back to false.
	 */
	private volatile boolean stopRequested = false;

	/** The end state of the job (BackupStatus.COMPLETED ...), once known. */
	public BackupStatus status;

	private String message;

	private String endInfo;

	/**
	 * Status, message and end info stay null until known.
	 */
	public RestoreStatus()
	{
	}

	/**
	 * @param message the job's end message
	 * @param endInfo the short end info of its log (e.g. "3 restored, 1 failed")
	 */
	public RestoreStatus(BackupStatus status, String message, String endInfo)
	{
		this.status = status;
		this.message = message;
		this.endInfo = endInfo;
	}

	public String getMessage()
	{
		return message;
	}

	public String getEndInfo()
	{
		return endInfo;
	}

	public void requestStop()
	{
		stopRequested = true;
	}

	public boolean isStopRequested()
	{
		return stopRequested;
	}
}
