package com.ixdaria.restore;

/**
 * The settings of a SiteStore destination (name, home path, key).
 */
public class SiteStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
