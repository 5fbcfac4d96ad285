package com.ixdaria.restore;

/**
 * One line of a backup run's log: its text, its tag and its level (-1: not set).
 */
public class LogEntry
{
	public String message;
	public String tag;
	public String detail;
	/**
	 * -1 means no level was set, and toString then shows [-1].
	 */
	public int level = -1;

	@Override
	public String toString()
	{
		return "[" + tag + "][" + level + "] " + message;
	}
}
