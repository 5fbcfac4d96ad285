package com.ixdaria.cbs.obs.access.user.backupSet.restore;

/**
 * The type of file explorer.
 */
public enum RestoreFileBean$ExplorerType {
	RESTORE,
	FILE;
}
