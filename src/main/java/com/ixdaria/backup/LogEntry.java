package com.ixdaria.backup;

/**
 * A line of a backup job's log: its message, details and code (-1 for none).
 */
public class LogEntry
{
	public String message = "";

	public String detail = "";

	public int code = -1;

	@Override
	public String toString()
	{
		return message;
	}
}
