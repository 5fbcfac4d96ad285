package com.ixdaria.backup;

/**
 * The settings of a destination on a WebDAV server over TLS.
 */
public class WebDavSslConfig extends CloudConfig
{
}
