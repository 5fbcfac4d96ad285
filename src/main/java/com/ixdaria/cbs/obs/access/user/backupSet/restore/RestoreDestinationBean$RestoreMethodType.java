/*
 * Names the three restore methods: restore, save and import.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.restore;

/*
 * Restore method options
 */
public enum RestoreDestinationBean$RestoreMethodType
{
	RESTORE, 
	SAVE, 
	IMPORT;
}
