/*
 * Lists the two display modes, EXPLORER and TABLE, and no others.
 */
package com.ixdaria.cbs.obs.access.user.backupSet;

public enum EditBackupSetBean$View
{
	EXPLORER,
	TABLE
}
