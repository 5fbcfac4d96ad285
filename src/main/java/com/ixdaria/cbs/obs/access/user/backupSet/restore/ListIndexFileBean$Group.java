package com.ixdaria.cbs.obs.access.user.backupSet.restore;

/**
 * The kinds of value the index list's filters compare: text (names, mail fields) or dates.
 */
public enum ListIndexFileBean$Group
{
	/**
	 * Text values are compared as lowercased strings, date values as millis against whole days.
	 */
	TEXT,
	DATE
}
