package com.ixdaria.backup;

/**
 * The settings of a destination on an HTTP storage server.
 */
public class HttpConfig extends CloudConfig
{
}
