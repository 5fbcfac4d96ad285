package com.ixdaria.exchange;

/**
 * An HTTPS GET of a resource of a download server, direct.
 */
public class HttpsClient extends HttpClient
{
    @Override
    protected String getProtocol()
    {
        return "https";
    }
}
