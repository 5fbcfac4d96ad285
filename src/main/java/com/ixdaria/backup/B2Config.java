package com.ixdaria.backup;

/**
 * The settings of a destination on Backblaze B2.
 */
public class B2Config extends CloudConfig
{
}
