package com.ixdaria.cloudbacko.core.action;

/**
 * A source of a backup set's items that the client lists by path: how an item's name is shown.
 */
public interface BackupSource
{
	/**
	 * Maps an item's stored name to the name shown for it.
	 */
	String getDisplayName(String name);
}
