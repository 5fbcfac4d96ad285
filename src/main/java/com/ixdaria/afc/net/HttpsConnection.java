package com.ixdaria.afc.net;

/**
 * An HttpConnection to an https address: the JDK's TLS connection checks the server's certificate
 * against the JVM's trusted ones.
 */
public class HttpsConnection extends HttpConnection
{
    public HttpsConnection(int timeout)
    {
        // This adds nothing to HttpConnection; the https address alone selects TLS.
        super(timeout);
    }
}
