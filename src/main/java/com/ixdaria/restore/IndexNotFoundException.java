package com.ixdaria.restore;

/**
 * The index of a backup job is not on the destination.
 */
public class IndexNotFoundException extends IndexAccessException
{
	private String jobId;

	public IndexNotFoundException(String message)
	{
		super(message);
	}

	public IndexNotFoundException(String message, String jobId)
	{
		super(message);
		this.jobId = jobId;
	}

	/** The backup job whose index was looked for. */
	public String getJobId()
	{
		// Null when the exception was built from the message alone.
		return jobId;
	}
}
