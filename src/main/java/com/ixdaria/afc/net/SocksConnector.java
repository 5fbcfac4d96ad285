package com.ixdaria.afc.net;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Connects through a SOCKS proxy that needs no user name.
 */
public class SocksConnector extends NetConnector
{
    private final Proxy proxy;

    public SocksConnector(String host, String port)
    {
        // Unlike HttpProxyConnector, this resolves the proxy's address here, when the connector is
        // built.
        this.proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(host, Integer.parseInt(port)));
    }

    @Override
    protected Proxy getProxy()
    {
        return proxy;
    }
}
