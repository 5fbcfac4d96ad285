package com.ixdaria.exchange;

/**
 * An HTTPS GET through a SOCKS 5 proxy.
 */
public class HttpsSocks5Client extends HttpSocks5Client
{
    public HttpsSocks5Client(String sProxyHost, String sProxyPort, String sProxyUser, String sProxyPassword)
    {
        super(sProxyHost, sProxyPort, sProxyUser, sProxyPassword);
    }

    @Override
    protected String getProtocol()
    {
        return "https";
    }
}
