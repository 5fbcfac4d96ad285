package com.ixdaria.restore;

/**
 * The settings of a GatewayStore destination (name, home path, key).
 */
public class GatewayStoreConfig extends com.ixdaria.backup.CloudConfig
{
}
