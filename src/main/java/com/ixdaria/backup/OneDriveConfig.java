package com.ixdaria.backup;

/**
 * The settings of a destination on Microsoft OneDrive.
 */
public class OneDriveConfig extends CloudConfig
{
}
