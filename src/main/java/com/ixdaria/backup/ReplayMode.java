/*
 * Replication phases; declaration order fixes the ordinals sent to progress listeners.
 */
package com.ixdaria.backup;

public enum ReplayMode
{
	RESYNC,
	REPLAY,
	SLEEP
}
