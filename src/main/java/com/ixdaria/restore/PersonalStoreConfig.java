package com.ixdaria.restore;

/**
 * The settings of a PersonalStore destination (name, home path, key).
 */
public class PersonalStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
