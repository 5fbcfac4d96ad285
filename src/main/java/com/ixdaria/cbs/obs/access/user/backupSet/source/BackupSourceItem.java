package com.ixdaria.cbs.obs.access.user.backupSet.source;

/**
 * An item a backup set can back up, as its source explorer lists it: the name shown and the source
 * path the set's selection holds.
 */
public interface BackupSourceItem
{
	String getDisplayName();

	/**
	 * This path, not the display name, is what the set's selection lists.
	 */
	String getPath();
}
