package com.ixdaria.restore;

/**
 * The settings of a Wasabi destination (name, home path, key).
 */
public class WasabiConfig extends com.ixdaria.backup.CloudConfig
{
}
