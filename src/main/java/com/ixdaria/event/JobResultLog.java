package com.ixdaria.event;

import java.util.ArrayList;
import java.util.List;

/**
 * What a job reports: the prefix of its lines, its latest result line, its error and its messages.
 */
public class JobResultLog
{
	/**
	 * Set once and read without a lock; the other fields are guarded by the object's lock.
	 */
	private final String prefix;
	private NameValue jobResult;
	private Object error;
	private final List<Object> messages = new ArrayList<Object>();

	public JobResultLog(String prefix)
	{
		this.prefix = prefix;
	}

	public String getPrefix()
	{
		return prefix;
	}

	/**
	 * Replaces any earlier result, so only the latest stays.
	 */
	public synchronized void setJobResult(NameValue jobResult)
	{
		this.jobResult = jobResult;
	}

	public synchronized NameValue getJobResult()
	{
		return jobResult;
	}

	public synchronized void setError(Object error)
	{
		this.error = error;
	}

	public synchronized Object getError()
	{
		return error;
	}

	public synchronized void addMessage(Object message)
	{
		messages.add(message);
	}

	public synchronized List<Object> getMessages()
	{
		// Returns a copy, so callers may iterate while messages are added.
		return new ArrayList<Object>(messages);
	}
}
