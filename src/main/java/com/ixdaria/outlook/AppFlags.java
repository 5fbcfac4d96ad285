package com.ixdaria.outlook;

/**
 * Switches of the Outlook managers read at start.
 */
public class AppFlags
{
	/** Whether the services keep a metadata cache whatever the other switches say; -Dcom.ixdaria.outlook.forceCache=true. */
	public static final boolean forceCache = Boolean.getBoolean("com.ixdaria.outlook.forceCache");
}
