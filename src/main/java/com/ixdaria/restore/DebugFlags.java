package com.ixdaria.restore;

/**
 * Debug switch of the client's restore: each restored file's backed-up permission is written to a
 * ".perms" file under the set's debug-restorePermission folder; set with
 * -Dcom.ixdaria.restore.debugPermission=true.
 */
public class DebugFlags
{
	/**
	 * Read once at class load; later property changes are ignored, but the field can be assigned.
	 */
	public static boolean enabled = Boolean.getBoolean("com.ixdaria.restore.debugPermission");
}
