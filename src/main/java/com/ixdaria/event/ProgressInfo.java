package com.ixdaria.event;

/**
 * Progress of one processed file: its symbol, its number in the queue (-1 for none), its path and,
 * for a local copy, the copy's path.
 */
public class ProgressInfo
{
	private final String prefix;
	/**
	 * -1 marks a file with no number in the queue, so it is not a queue position.
	 */
	private final int count;
	private final String filePath;
	private final String localPath;
	private final String detail;

	/**
	 * Values are stored as given, with no checks; localPath has a meaning only for a local copy.
	 */
	public ProgressInfo(String prefix, int count, String filePath, String localPath, String detail)
	{
		this.prefix = prefix;
		this.count = count;
		this.filePath = filePath;
		this.localPath = localPath;
		this.detail = detail;
	}

	public String getPrefix() { return prefix; }

	public int getCount() { return count; }

	public String getFilePath() { return filePath; }

	public String getLocalPath() { return localPath; }

	public String getDetail() { return detail; }
}
