package com.ixdaria.restore;

/**
 * One entry of a restore's file log: its kind (e.g. "file"), its text, the item's last-modified
 * time, the bytes read from the backup data and written to the item, and when its restore started
 * and ended.
 */
public class LogEntry2
{
	/**
	 * Fixed at construction; every other field is set through the setters afterwards.
	 */
	protected final String kind;
	protected String text;
	protected long lastModified;
	protected long dataSize;
	protected long writtenSize;
	protected long startTime;
	protected long endTime;
	/**
	 * Set by setSummary and setTotals; they stay zero until those are called.
	 */
	protected int restored, failed, skipped, files, folders;

	public LogEntry2(String kind)
	{
		this.kind = kind;
	}

	/** The entry's text and the counts of files restored, failed and skipped it reports. */
	public void setSummary(String text, int restored, int failed, int skipped)
	{
		this.text = text;
		this.restored = restored;
		this.failed = failed;
		this.skipped = skipped;
	}

	/** The entry's file and folder totals. */
	public void setTotals(int files, int folders)
	{
		this.files = files;
		this.folders = folders;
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
		// Only the text is shown; counts, sizes and times are left out, and this is null until
		// setSummary runs.
		return text;
	}
}
