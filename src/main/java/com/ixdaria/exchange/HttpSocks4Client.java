package com.ixdaria.exchange;

import java.net.Proxy;

/**
 * An HTTP GET through a SOCKS proxy that takes no user name (the JDK's SOCKS client falls back
 * to version 4 when the proxy does not answer version 5).
 */
public class HttpSocks4Client extends HttpClient
{
    private final Proxy proxy;

    public HttpSocks4Client(String sProxyHost, String sProxyPort)
    {
        this.proxy = proxy(Proxy.Type.SOCKS, sProxyHost, sProxyPort);
    }

    @Override
    protected Proxy getProxy()
    {
        return proxy;
    }
}
