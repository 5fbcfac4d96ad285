package com.ixdaria.restore;

/**
 * The settings of a CompatibleStore destination (name, home path, key).
 */
public class CompatibleStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
