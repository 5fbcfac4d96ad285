package com.ixdaria.sharepoint;

/**
 * Holds the API a service forwards to and, when a ProxyConfig is given, the proxy that runs each
 * call under the retry rules; with no config, proxy stays null and calls go straight to the API.
 */
public class ServiceProxy
{
    protected final SharePointApi service;

    protected final CallProxy proxy;

    protected ServiceProxy( SharePointApi service, ProxyConfig config )
    {
        this.service = service;
        // A null config leaves proxy null, so a caller must check it before routing through it.
        this.proxy   = config == null ? null : new CallProxy( config );
    }
}
