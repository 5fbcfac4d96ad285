package com.ixdaria.restore;

/**
 * The settings of a Office365 destination (name, home path, key).
 */
public class Office365Config extends com.ixdaria.backup.CloudConfig
{
}
