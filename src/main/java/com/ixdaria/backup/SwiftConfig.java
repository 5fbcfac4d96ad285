package com.ixdaria.backup;

/**
 * The settings of a destination on OpenStack Swift.
 */
public class SwiftConfig extends CloudConfig
{
}
