package com.ixdaria.restore;

/**
 * The settings of a BlobStore destination (name, home path, key).
 */
public class BlobStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
