package com.ixdaria.afc.vssdatabase;

/**
 * The callback a shadow-copy backup call hands to the native layer, which reports through it what
 * the backup finds; its kinds (e.g. afc.microsoft.FileDiscoveryCallback) add the reports.
 */
public abstract class BackupCallback
{
}
