package com.ixdaria.outlook;

/**
 * How a folder or item is written: a summary for it (kept as the folder's comment when asked) and
 * the options for the folders made above it.
 */
public class WriteOptions
{
	private final String summary;
	/**
	 * When true, the summary is also kept as the folder's comment.
	 */
	private final boolean summaryAsComment;
	/**
	 * Links to the options for the next folder level up, forming a chain.
	 */
	private final WriteOptions parentOptions;

	public WriteOptions(String summary, boolean summaryAsComment, WriteOptions parentOptions)
	{
		this.summary = summary;
		this.summaryAsComment = summaryAsComment;
		this.parentOptions = parentOptions;
	}

	public String getSummary()
	{
		return summary;
	}

	public boolean useSummaryAsComment()
	{
		return summaryAsComment;
	}

	public WriteOptions getParentOptions()
	{
		return parentOptions;
	}
}
