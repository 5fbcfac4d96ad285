package com.ixdaria.backup;

/**
 * An entry of the job log for one backed-up item: the action, what was done (e.g. "New File"),
 * the path and a detail.
 */
public class BackupLogEntry extends FileActionInfo
{
	public BackupLogEntry(String action, String mode, String path, String detail, int retries)
	{
		super(action, mode, path, detail, retries);
	}

	@Override
	public String toString()
	{
		// Uses the inherited displayPath field directly. Mode, detail and retries are not shown.
		return "[" + getAction() + "] " + displayPath + " " + getSourcePath();
	}
}
