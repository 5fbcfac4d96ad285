package com.ixdaria.backup;

/**
 * One line of a job's progress: the action ("mov", "new" ...), what is done, from where to where,
 * and how far it is (percent).
 */
public class ProgressEntry
{
	public final String action;
	public final String operation;
	public final String from;
	public final String to;
	public final int percent;

	public ProgressEntry(String action, String operation, String from, String to, int percent)
	{
		this.action = action;
		this.operation = operation;
		this.from = from;
		this.to = to;
		this.percent = percent;
	}

	public String toString()
	{
		// to is left out when null or empty: "copy a.txt (40%)", or "copy a.txt -> b.txt (40%)"
		// otherwise.
		return operation + " " + from + (to == null || to.isEmpty() ? "" : " -> " + to) + " (" + percent + "%)";
	}
}
