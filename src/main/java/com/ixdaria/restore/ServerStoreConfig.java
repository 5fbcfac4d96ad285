package com.ixdaria.restore;

/**
 * The settings of a ServerStore destination (name, home path, key).
 */
public class ServerStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
