package com.ixdaria.backup;

/**
 * The settings of a destination on Rackspace Cloud Files.
 */
public class RackspaceConfig extends CloudConfig
{
}
