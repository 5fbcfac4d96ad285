package com.ixdaria.restore;

/**
 * The settings of a RemoteStore destination (name, home path, key).
 */
public class RemoteStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
