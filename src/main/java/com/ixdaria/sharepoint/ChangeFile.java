package com.ixdaria.sharepoint;

import java.util.List;

/**
 * The changes a backup job found in its source: the paths to upload.
 */
public abstract class ChangeFile
{
	/**
	 * May be built when asked rather than stored, as in BackupSubCmd.
	 */
	public abstract List getChangedPaths();
}
