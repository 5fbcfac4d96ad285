package com.ixdaria.restore;

/**
 * The base of the restore commands.
 */
public abstract class BaseRestoreCmd
{
	/**
	 * True when a stop of the restore is requested in the given status.
	 */
	public static boolean isActive(RestoreStatus status)
	{
		return status != null && status.isStopRequested();
	}
}
