package com.ixdaria.restore;

/**
 * The settings of a AccountStore destination (name, home path, key).
 */
public class AccountStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
