package com.ixdaria.event;

/**
 * The outcome of a backup job: its status, the message key of the status and its first error.
 */
public class BackupResult
{
	public final JobStatus status;
	public final String key;
	public final String error;

	public BackupResult(JobStatus status, String key, String error)
	{
		this.status = status;
		this.key = key;
		this.error = error;
	}

	@Override
	public String toString()
	{
		// For example "COMPLETED (BS_STOP_SUCCESS)"; a non-empty error adds ": error".
		return status + " (" + key + ")" + ("".equals(error) ? "" : ": " + error);
	}
}
