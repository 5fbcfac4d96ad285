package com.ixdaria.restore;

/**
 * The settings of a RegionStore destination (name, home path, key).
 */
public class RegionStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
