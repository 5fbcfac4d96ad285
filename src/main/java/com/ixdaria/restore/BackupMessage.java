package com.ixdaria.restore;

/**
 * A message of a backup job for its report: the text, its detail (a path, a name) and its code
 * (-1 for none).
 */
public class BackupMessage
{
	public String text;

	public String detail;

	public int code;

	@Override
	public String toString()
	{
		// A null or empty detail prints the text alone; otherwise "text: detail".
		return detail == null || detail.isEmpty() ? text : text + ": " + detail;
	}
}
