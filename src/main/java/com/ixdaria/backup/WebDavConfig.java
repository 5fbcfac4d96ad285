package com.ixdaria.backup;

/**
 * The settings of a destination on a WebDAV server.
 */
public class WebDavConfig extends CloudConfig
{
}
