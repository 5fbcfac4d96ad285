package com.ixdaria.http;

import java.net.SocketException;

/**
 * The client through an HTTP proxy: each request goes, with its full URL, to the proxy's pooled
 * connection, with the proxy's basic credentials when a user is given.
 */
public class HttpProxyClient extends HttpClient
{
    protected String proxyHost;
    protected String proxyPort;

    public HttpProxyClient(String sProxyHost, String sProxyPort, String sProxyUser, String sProxyPassword)
    {
        super("", "0", sProxyUser, sProxyPassword, 300000, null, null);
        this.useProxy = true;
        this.proxyHost = sProxyHost;
        this.proxyPort = sProxyPort;
    }

    @Override
    protected synchronized PooledSocket acquireSocket(String sIP, String sHost, String sPort) throws SocketException
    {
        // Type "H" is not "N", so the pool keys this socket by the proxy's host and port, and
        // every target shares the proxy's idle connections.
        PooledSocket oSocket =
                socketPool.getSocket(sIP, sHost, sPort, proxyHost, proxyPort, proxyUser, proxyPassword, "H");
        configureSocket(oSocket.getSocket());
        return oSocket;
    }
}
