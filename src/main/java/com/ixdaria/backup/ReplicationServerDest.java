package com.ixdaria.backup;

/**
 * The settings of a destination on a replication server.
 */
public class ReplicationServerDest extends CloudConfig
{
}
