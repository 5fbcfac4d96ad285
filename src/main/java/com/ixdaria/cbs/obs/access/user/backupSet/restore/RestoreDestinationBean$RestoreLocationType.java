/*
 * Names the restore destination choices: original, alternate, raw, local, chat, drive and
 * organization locations.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.restore;

/*
 * Destination options / types
 */
public enum RestoreDestinationBean$RestoreLocationType
{
	ORIGINAL,
	ALTERNATIVE,
	ALTERNATE_AC,
	RAW, 
	TEAMS_CHAT_ORIGINAL, 
	TEAMS_CHAT_ALTERNATE, 
	LOCAL,
	ONE_DRIVE_ORIGINAL,
	ONE_DRIVE_ALTERNATE,
	ALTERNATE_ORGANIZATION, 
	ORIGINAL_ORGANIZATION;
}
