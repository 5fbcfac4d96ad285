package com.ixdaria.restore;

/**
 * One entry of a restore's file log: its kind (e.g. "file"), its text, the item's last-modified
 * time, the bytes read from the backup data and written to the item, and when its restore started
 * and ended.
 */
public class LogEntry2
{
	protected final String kind;
	protected String text;
	protected long lastModified;
	protected long dataSize;
	protected long writtenSize;
	protected long startTime;
	protected long endTime;

	public LogEntry2(String kind)
	{
		this.kind = kind;
	}

	public void setSizes(long dataSize, long writtenSize)
	{
		this.dataSize = dataSize;
		this.writtenSize = writtenSize;
	}

	public void setTimes(long startTime, long endTime)
	{
		this.startTime = startTime;
		this.endTime = endTime;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
