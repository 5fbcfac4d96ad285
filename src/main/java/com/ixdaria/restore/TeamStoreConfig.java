package com.ixdaria.restore;

/**
 * The settings of a TeamStore destination (name, home path, key).
 */
public class TeamStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
