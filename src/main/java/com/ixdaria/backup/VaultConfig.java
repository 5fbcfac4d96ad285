package com.ixdaria.backup;

/**
 * The settings of a destination on a vault storage service.
 */
public class VaultConfig extends CloudConfig
{
}
