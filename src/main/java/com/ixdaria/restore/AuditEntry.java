package com.ixdaria.restore;

/**
 * An operation in an index's audit trail: its key (job and operation), time, job, operation and client.
 */
public class AuditEntry
{
	/**
	 * Made of the job and the operation.
	 */
	private final String key;

	/**
	 * When the operation ran.
	 */
	private final long time;

	private final String jobId;

	private final String operation;

	private final String client;

	public AuditEntry(String key, long time, String jobId, String operation, String client)
	{
		this.key = key;
		this.time = time;
		this.jobId = jobId;
		this.operation = operation;
		this.client = client;
	}

	public String getKey()
	{
		return key;
	}

	public long getTime()
	{
		return time;
	}

	public String getJobId()
	{
		return jobId;
	}

	public String getOperation()
	{
		return operation;
	}

	public String getClient()
	{
		return client;
	}
}
