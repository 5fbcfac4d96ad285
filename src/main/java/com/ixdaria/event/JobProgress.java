/*
 * Collects a running job's progress under the object's own lock, so worker threads can add files
 * and set the percentage while another thread reads them. The file lists only grow. Their getters
 * hand out copies, and finish marks the job done and forces the percentage to 100.
 */
package com.ixdaria.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress and statistics of a running job: the files processed and transferred, the bytes
 * handled and the percentage done.
 */
public class JobProgress
{
	private final List<String> processedFiles = new ArrayList<String>();
	private final List<String> transferredFiles = new ArrayList<String>();
	private long size = 0;
	private int percent = 0;
	private boolean finished = false;

	public synchronized void setPercent(int percent)
	{
		this.percent = percent;
	}

	public synchronized int getPercent()
	{
		return percent;
	}

	public synchronized void addProcessedFile(String path, int count, String prefix, String detail)
	{
		processedFiles.add(path);
	}

	public synchronized void addTransferredFile(String path, int count, String detail)
	{
		transferredFiles.add(path);
	}

	/**
	 * Replaces the stored total rather than adding to it, so callers pass the running sum.
	 */
	public synchronized void updateSize(long size)
	{
		this.size = size;
	}

	public synchronized void finish()
	{
		finished = true;
		percent = 100;
	}

	public synchronized boolean isFinished()
	{
		return finished;
	}

	/**
	 * Returns a copy, so a caller can iterate it while other threads keep adding paths.
	 */
	public synchronized List<String> getProcessedFiles()
	{
		return new ArrayList<String>(processedFiles);
	}

	public synchronized List<String> getTransferredFiles()
	{
		return new ArrayList<String>(transferredFiles);
	}

	public synchronized long getSize()
	{
		return size;
	}

	public synchronized String toText()
	{
		return "Processed files: " + processedFiles.size() + ", transferred files: " + transferredFiles.size() + ", size: " + size;
	}
}
