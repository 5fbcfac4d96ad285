package com.ixdaria.http;

import java.io.IOException;
import java.net.Socket;

/**
 * The client over TLS through a SOCKS 4 proxy: TLS inside the proxy's tunnel.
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
        return "https://";
    }

    @Override
    protected Socket tunnel(String sIP, String sHost, String sPort) throws IOException
    {
        // The tunnel reaches sIP, while TLS and the certificate check use sHost.
        return HttpsClient.tls(super.tunnel(sIP, sHost, sPort), sHost, sPort);
    }
}
