package com.ixdaria.backup;

/**
 * The settings of a destination on Google Drive.
 */
public class GDriveConfig extends CloudConfig
{
}
