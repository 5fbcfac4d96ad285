/*
 * Bundles the restore session with its file operations, log and progress tracker so they travel as
 * one object; the constructor sets all four, and getters expose three of them.
 */
package com.ixdaria.restore;

/**
 * This class contains the restore session and support classes.
 */
public class RestoreContext
{
	protected RestoreSession manager;
	protected FileOperations fileOps;
	protected RestoreLog logger;

	protected ProgressTracker tracker;

	public RestoreContext(RestoreSession manager, FileOperations fileOps, RestoreLog logger, ProgressTracker tracker)
	{
		this.manager = manager;
		this.fileOps = fileOps;
		this.logger = logger;
		this.tracker = tracker;
	}

	public RestoreSession getManager()
	{
		return manager;
	}

	public RestoreLog getLogger()
	{
		return logger;
	}

	public FileOperations getFileOps()
	{
		return fileOps;
	}
}
