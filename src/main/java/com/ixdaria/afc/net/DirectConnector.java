package com.ixdaria.afc.net;

import java.net.Proxy;

/**
 * Connects to the server itself, without a proxy.
 */
public class DirectConnector extends NetConnector
{
    @Override
    protected Proxy getProxy()
    {
        // NO_PROXY connects directly, past any proxy set for the JVM.
        return Proxy.NO_PROXY;
    }
}
