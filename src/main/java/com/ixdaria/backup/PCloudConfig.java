package com.ixdaria.backup;

/**
 * The settings of a destination on pCloud.
 */
public class PCloudConfig extends CloudConfig
{
}
