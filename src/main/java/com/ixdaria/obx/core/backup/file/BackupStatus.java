package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.FileActionInfo;

/**
 * A line of a job's status: the action ("new", "upd", "hdt" ...), what is done, the path it is
 * done on, a detail and how far it is (percent).
 */
public class BackupStatus extends FileActionInfo
{
	public BackupStatus(String action, String mode, String path, String detail, int percent)
	{
		super(action, mode, path, detail, 0);
		// Takes the place of the 0 passed to the superclass with the caller's percent.
		this.percent = percent;
	}
}
