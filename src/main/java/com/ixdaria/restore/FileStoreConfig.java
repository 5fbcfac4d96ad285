package com.ixdaria.restore;

/**
 * The settings of a FileStore destination (name, home path, key).
 */
public class FileStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
