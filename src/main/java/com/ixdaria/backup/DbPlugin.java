package com.ixdaria.backup;

/**
 * The database plugin a database backup command dumps its data with, by the plugin's name.
 */
public interface DbPlugin
{
	/**
	 * The plugin is identified by this name.
	 */
	String getName();
}
