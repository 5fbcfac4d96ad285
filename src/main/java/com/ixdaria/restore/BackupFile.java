package com.ixdaria.restore;

/**
 * A file's record in the backup index.
 */
public class BackupFile
{
	private long fileId;
	private String fullPath;
	private long size;
	private long lastModified;
	private String jobId;
	private String statusTag;
	private String nameKey;

	public BackupFile()
	{
	}

	/**
	 * A file of the index: its id there, full path (with "/" between names), size and
	 * last-modified time.
	 */
	public BackupFile(long fileId, String fullPath, long size, long lastModified)
	{
		this.fileId = fileId;
		this.fullPath = fullPath;
		this.size = size;
		this.lastModified = lastModified;
	}

	public long getFileId()
	{
		return fileId;
	}

	public String getFullPath()
	{
		return fullPath;
	}

	public long getSize()
	{
		return size;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	/**
	 * The last name of the full path.
	 */
	public String getName()
	{
		String p = getFullPath();
		return p == null ? null : p.substring(p.lastIndexOf('/') + 1);
	}

	/**
	 * An index record that could not be read whole.
	 */
	public boolean isInvalid()
	{
		return getFullPath() == null;
	}

	public boolean isRestorable()
	{
		return true;
	}

	public String getJobId()
	{
		return jobId;
	}

	public void setJobId(String jobId)
	{
		this.jobId = jobId;
	}

	public void setStatusTag(String statusTag)
	{
		this.statusTag = statusTag;
	}

	public void setNameKey(String nameKey)
	{
		this.nameKey = nameKey;
	}

	/**
	 * The text form in which the index keeps a number (a size, a time, a job id): its decimal
	 * digits.
	 */
	public static String formatValue(long value)
	{
		return String.valueOf(value);
	}
}
