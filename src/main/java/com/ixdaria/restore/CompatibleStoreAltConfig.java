package com.ixdaria.restore;

/**
 * The settings of a CompatibleStoreAlt destination (name, home path, key).
 */
public class CompatibleStoreAltConfig extends com.ixdaria.backup.CloudConfig
{
}
