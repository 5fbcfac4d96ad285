package com.ixdaria.backup;

/**
 * The settings of a destination on hubiC.
 */
public class HubicConfig extends CloudConfig
{
}
