package com.ixdaria.event;

/**
 * The status of a job and the message key that explains it.
 */
public class JobStatusHolder
{
	private JobStatus status = JobStatus.COMPLETED;
	private String key = "BS_STOP_SUCCESS";

	/**
	 * Changes the status only to a more severe one, and never away from an interrupted status.
	 * @return true if the status changed
	 */
	public synchronized boolean setStatus(JobStatus status, String key)
	{
		// COMPLETED_WITH_WARNING can rise to COMPLETED_WITH_ERROR but not back; INTERRUPTED cannot
		// become INTERRUPTED_WITH_ERROR.
		if (this.status.isInterrupted() || status.ordinal() <= this.status.ordinal())
			return false;
		this.status = status;
		this.key = key;
		return true;
	}

	public synchronized JobStatus getStatus()
	{
		return status;
	}

	public synchronized String getKey()
	{
		return key;
	}
}
