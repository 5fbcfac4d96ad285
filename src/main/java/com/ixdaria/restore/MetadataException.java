package com.ixdaria.restore;

/**
 * The index metadata of a backup job could not be read from any destination.
 */
public class MetadataException extends IndexAccessException
{
	private String jobId;

	public MetadataException(String message, String jobId)
	{
		super(message);
		// The job id travels apart from the message, so callers can read it without parsing text.
		this.jobId = jobId;
	}

	/** The backup job whose index was looked for. */
	public String getJobId()
	{
		return jobId;
	}
}
