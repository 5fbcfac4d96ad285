package com.ixdaria.backup;

/**
 * The settings of a destination on Box.
 */
public class BoxConfig extends CloudConfig
{
}
