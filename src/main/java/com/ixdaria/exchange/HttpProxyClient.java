package com.ixdaria.exchange;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * An HTTP GET through an HTTP proxy, with the proxy's basic credentials when a user is given.
 */
public class HttpProxyClient extends HttpClient
{
    private final Proxy proxy;
    private final String proxyUser;
    private final String proxyPassword;

    public HttpProxyClient(String sProxyHost, String sProxyPort, String sProxyUser, String sProxyPassword)
    {
        this.proxy = proxy(Proxy.Type.HTTP, sProxyHost, sProxyPort);
        this.proxyUser = sProxyUser;
        this.proxyPassword = sProxyPassword;
    }

    @Override
    protected Proxy getProxy()
    {
        return proxy;
    }

    @Override
    protected void prepare(HttpURLConnection con)
    {
        if (proxyUser != null && !proxyUser.isEmpty())
        {
            String auth = proxyUser + ":" + (proxyPassword == null ? "" : proxyPassword);
            con.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
        }
    }
}
