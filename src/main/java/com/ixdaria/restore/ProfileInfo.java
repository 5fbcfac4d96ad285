package com.ixdaria.restore;

/**
 * The profile a backup source reads from (the mail profile of a mail backup), by its name.
 */
public interface ProfileInfo
{
	/**
	 * The profile is identified by this name.
	 */
	String getName();
}
