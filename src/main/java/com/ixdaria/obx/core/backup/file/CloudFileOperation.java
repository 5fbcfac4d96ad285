package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.BackupOptions;
import com.ixdaria.backup.VmBackupFile;
import com.ixdaria.obx.cxp.cloud.BackupSet;

/**
 * An operation a task did on a set's destination without sending data (a move): what it was, the
 * entry, the set and destination, and the paths it went from and to.
 */
public class CloudFileOperation
{
	private final String action;
	private final VmBackupFile entry;
	private final String setId;
	private final String destination;
	private String from;
	private String to;

	public CloudFileOperation(String action, VmBackupFile entry, BackupSet set, String destination, BackupOptions options)
	{
		this.action = action;
		this.entry = entry;
		// A null set leaves the id empty, so toString shows "/destination" with nothing before the
		// slash.
		this.setId = set == null ? "" : set.getID();
		this.destination = destination;
		// The paths default to the entry's source and target paths; entry must not be null.
		this.from = entry.getSourcePath();
		this.to = entry.getPath();
	}

	/**
	 * Replaces both defaults; either may be null, and toString then prints "null".
	 */
	public void setPaths(String from, String to)
	{
		this.from = from;
		this.to = to;
	}

	public String getAction() { return action; }
	public VmBackupFile getEntry() { return entry; }
	public String getFrom() { return from; }
	public String getTo() { return to; }

	public String toString()
	{
		return action + " " + from + " -> " + to + " (" + setId + "/" + destination + ")";
	}
}
