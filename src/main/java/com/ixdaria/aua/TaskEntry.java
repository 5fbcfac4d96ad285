package com.ixdaria.aua;

/**
 * One task: its id, which id space it belongs to, its status (a TaskStatus ordinal) and its data.
 */
public class TaskEntry
{
	private final long id;
	private final boolean primary;
	private final int status;
	private final String data;

	/**
	 * Immutable; the status is an int that TaskStatus.fromOrdinal turns back into a constant.
	 */
	public TaskEntry(long id, boolean primary, int status, String data)
	{
		this.id = id;
		this.primary = primary;
		this.status = status;
		this.data = data;
	}

	public long getId()
	{
		return id;
	}

	public boolean isPrimary()
	{
		return primary;
	}

	public int getStatus()
	{
		return status;
	}

	public String getData()
	{
		return data;
	}
}
