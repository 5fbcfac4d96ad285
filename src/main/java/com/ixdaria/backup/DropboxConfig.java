package com.ixdaria.backup;

/**
 * The settings of a destination on Dropbox.
 */
public class DropboxConfig extends CloudConfig
{
}
