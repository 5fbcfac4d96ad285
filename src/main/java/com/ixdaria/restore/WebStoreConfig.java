package com.ixdaria.restore;

/**
 * The settings of a WebStore destination (name, home path, key).
 */
public class WebStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
