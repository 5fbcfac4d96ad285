package com.ixdaria.restore;

/**
 * The settings of a DriveStore destination (name, home path, key).
 */
public class DriveStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
