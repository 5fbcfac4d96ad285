package com.ixdaria.restore;

/**
 * The settings of a ObjectStore destination (name, home path, key).
 */
public class ObjectStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
