package com.ixdaria.cloud;

/**
 * One record of a backup's log: its message, detail and level (-1: not set).
 */
public class LogRecord
{
	public String message;

	public String detail;

	public int level;

	/**
	 * Stamped when the record is created, not when it is logged.
	 */
	public long time = System.currentTimeMillis();

	@Override
	public String toString()
	{
		// A null message with no detail prints "null".
		return detail == null || detail.isEmpty() ? String.valueOf(message) : message + " " + detail;
	}
}
