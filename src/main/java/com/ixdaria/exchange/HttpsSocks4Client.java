package com.ixdaria.exchange;

/**
 * An HTTPS GET through a SOCKS proxy that takes no user name.
 */
public class HttpsSocks4Client extends HttpSocks4Client
{
    public HttpsSocks4Client(String sProxyHost, String sProxyPort)
    {
        super(sProxyHost, sProxyPort);
    }

    @Override
    protected String getProtocol()
    {
        return "https";
    }
}
