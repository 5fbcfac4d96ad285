package com.ixdaria.backup;

import com.ixdaria.event.JobEvent;

/**
 * What a task does to one file in a job ("new", "upd", "del" ...), the path shown for it and the
 * file it is read from; as the listener of the file's transfer it keeps the transfer's last state.
 */
public class FileActionInfo extends ProgressListener
{
	private final String action;
	/**
	 * Public and not final: it can be changed after construction, and toString uses its current
	 * value.
	 */
	public String displayPath;
	private final String sourcePath;
	private final String targetPath;
	private final int retries;
	/**
	 * Empty until the transfer's first event. Volatile, so a reader on another thread sees the
	 * state the last event set.
	 */
	private volatile String state = "";

	public FileActionInfo(String action, String displayPath, String sourcePath, String targetPath, int retries)
	{
		this.action = action;
		this.displayPath = displayPath;
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.retries = retries;
	}

	public String getAction() { return action; }
	public String getSourcePath() { return sourcePath; }
	public String getTargetPath() { return targetPath; }
	public int getRetries() { return retries; }
	/** The last state of the transfer: "", paused, running, completed, failed, cancelled or stopped. */
	public String getState() { return state; }

	public String toString()
	{
		return action + " " + displayPath;
	}

	public void onPaused(JobEvent event) { state = "paused"; }
	public void onResumed(JobEvent event) { state = "running"; }
	public void onProgress(JobEvent event) { state = "running"; }
	/**
	 * A completed transfer shows 100 percent even when its last progress event reported less.
	 */
	public void onCompleted(JobEvent event) { state = "completed"; percent = 100; }
	public void onFailed(JobEvent event) { state = "failed"; }
	public void onCancelled(JobEvent event) { state = "cancelled"; }
	public void onStopped(JobEvent event) { state = "stopped"; }
}
