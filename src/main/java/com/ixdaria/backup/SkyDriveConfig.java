package com.ixdaria.backup;

/**
 * The settings of a destination on Microsoft SkyDrive (the old OneDrive API).
 */
public class SkyDriveConfig extends CloudConfig
{
}
