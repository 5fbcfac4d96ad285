package com.ixdaria.restore;

/**
 * A folder of a restore, kept in the restore's cache table so that each folder is restored once
 * and its time set after its files.
 */
public class DirRecord implements DbRecord
{
	private String path;
	private String jobId;
	private long fileId;
	private long lastModified;

	/**
	 * Used by clone; the fields keep their defaults until it sets them.
	 */
	public DirRecord()
	{
	}

	public DirRecord(BackupFile entry)
	{
		path = entry.getFullPath();
		jobId = entry.getJobId();
		fileId = entry.getFileId();
		lastModified = entry.getLastModified();
	}

	public String getPath()
	{
		return path;
	}

	public String getJobId()
	{
		return jobId;
	}

	public long getFileId()
	{
		return fileId;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	/**
	 * Ordered by path alone; another type throws ClassCastException, and a null path throws
	 * NullPointerException.
	 */
	public int compareTo(Object other)
	{
		return path.compareTo(((DirRecord) other).path);
	}

	/**
	 * Strings are immutable, so copying the references gives an independent record.
	 */
	public Object clone()
	{
		DirRecord r = new DirRecord();
		r.path = path;
		r.jobId = jobId;
		r.fileId = fileId;
		r.lastModified = lastModified;
		return r;
	}
}
