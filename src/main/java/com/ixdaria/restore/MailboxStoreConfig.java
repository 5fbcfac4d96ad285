package com.ixdaria.restore;

/**
 * The settings of a MailboxStore destination (name, home path, key).
 */
public class MailboxStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
