package com.ixdaria.exchange;

/**
 * An HTTPS GET through an HTTP proxy (a CONNECT tunnel).
 */
public class HttpsProxyClient extends HttpProxyClient
{
    public HttpsProxyClient(String sProxyHost, String sProxyPort, String sProxyUser, String sProxyPassword)
    {
        super(sProxyHost, sProxyPort, sProxyUser, sProxyPassword);
    }

    @Override
    protected String getProtocol()
    {
        return "https";
    }
}
