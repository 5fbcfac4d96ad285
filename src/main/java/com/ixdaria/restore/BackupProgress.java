package com.ixdaria.restore;

/**
 * How much a backup has found to upload: files and bytes.
 */
public class BackupProgress
{
	private int fileCount;

	private long bytes;

	/**
	 * One call per file: the count grows by one and the bytes by the file's size.
	 */
	public synchronized void add(long size)
	{
		fileCount++;
		bytes += size;
	}

	public synchronized int getFileCount()
	{
		return fileCount;
	}

	public synchronized long getBytes()
	{
		return bytes;
	}
}
