/*
 * Holds one on-screen log line: a fixed level, plus a message, counts and detail that start empty
 * or zero until the setters fill them in.
 */
package com.ixdaria.event;

/**
 * One line of the on-screen log: a level, a message with its counts, and an optional detail.
 */
public class LogRecord
{
	private final String level;
	private String message = "";
	private int fileCount;
	private int errorCount;
	private int warningCount;
	private String detailKey = "";
	private String detailText = "";

	public LogRecord(String level)
	{
		this.level = level;
	}

	public void setInfo(String message, int fileCount, int errorCount, int warningCount)
	{
		this.message = message;
		this.fileCount = fileCount;
		this.errorCount = errorCount;
		this.warningCount = warningCount;
	}

	public void setDetail(String detailKey, String detailText)
	{
		this.detailKey = detailKey;
		this.detailText = detailText;
	}

	public String getLevel()
	{
		return level;
	}

	@Override
	public String toString()
	{
		// Key and text are joined and trimmed, so with no detail only the message prints, and key
		// "E1" with empty text prints the message plus " E1".
		String detail = (detailKey + " " + detailText).trim();
		return "".equals(detail) ? message : message + " " + detail;
	}
}
