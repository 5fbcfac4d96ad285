package com.ixdaria.http;

import java.io.IOException;
import java.net.Socket;

/**
 * The client over TLS through a SOCKS 5 proxy: TLS inside the proxy's tunnel.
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
        return "https://";
    }

    @Override
    protected Socket tunnel(String sIP, String sHost, String sPort) throws IOException
    {
        // The tunnel reaches sIP, while TLS and the certificate check use sHost; each step closes
        // the socket if it fails.
        return HttpsClient.tls(super.tunnel(sIP, sHost, sPort), sHost, sPort);
    }
}
