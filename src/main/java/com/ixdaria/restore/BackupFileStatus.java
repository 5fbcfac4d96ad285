package com.ixdaria.restore;

/**
 * The state of the index a BackupFileIterator reads (the job's id and status tag); an error while
 * reading marks it invalid.
 */
public class BackupFileStatus
{
	private final String jobId;
	private final String statusTag;
	/**
	 * volatile, so a mark made on one thread is seen at once by a thread calling isInvalid.
	 */
	private volatile String invalidBy = null;

	public BackupFileStatus(String jobId, String statusTag)
	{
		this.jobId = jobId;
		this.statusTag = statusTag;
	}

	public String getJobId()
	{
		return jobId;
	}

	public String getStatusTag()
	{
		return statusTag;
	}

	public boolean isInvalid()
	{
		return invalidBy != null;
	}

	public void markInvalid(String by)
	{
		// Any non-null name marks the status invalid; null clears the mark.
		invalidBy = by;
	}

	@Override
	public String toString()
	{
		return "[BackupFileStatus][" + jobId + "][" + statusTag + "]" + (invalidBy != null ? "[invalid by " + invalidBy + "]" : "");
	}
}
