package com.ixdaria.restore;

/**
 * The settings of a ContainerStore destination (name, home path, key).
 */
public class ContainerStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
