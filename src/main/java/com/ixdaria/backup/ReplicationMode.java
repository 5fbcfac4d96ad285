package com.ixdaria.backup;

/**
 * The phases a replication configuration runs through.
 */
public enum ReplicationMode
{
	RESYNC, 
	REPLAY, 
	SLEEP
}
