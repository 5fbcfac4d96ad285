package com.ixdaria.backup;

/**
 * One change in a continuous-backup queue: the action (1 added, 2 removed, 3 modified, 4 renamed),
 * the path and, for a rename, the new path.
 */
public class QueueEntry
{
	private final byte action;
	private final String path;
	private final String targetPath;

	public QueueEntry(byte action, String path, String targetPath)
	{
		this.action = action;
		this.path = path;
		// A null target becomes empty, so getTargetPath never returns null.
		this.targetPath = targetPath == null ? "" : targetPath;
	}

	public byte getAction()
	{
		return action;
	}

	public String getPath()
	{
		return path;
	}

	public String getTargetPath()
	{
		return targetPath;
	}
}
