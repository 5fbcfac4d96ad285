package com.ixdaria.exchange;

import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;

/**
 * An HTTP GET through a SOCKS 5 proxy; the user and password, when given, answer the proxy's
 * request for credentials.
 */
public class HttpSocks5Client extends HttpSocks4Client
{
    private final String proxyUser;
    private final String proxyPassword;

    public HttpSocks5Client(String sProxyHost, String sProxyPort, String sProxyUser, String sProxyPassword)
    {
        super(sProxyHost, sProxyPort);
        this.proxyUser = sProxyUser;
        this.proxyPassword = sProxyPassword;
    }

    @Override
    protected void prepare(HttpURLConnection con)
    {
        if (proxyUser != null && !proxyUser.isEmpty())
        {
            con.setAuthenticator(new Authenticator()
            {
                @Override
                protected PasswordAuthentication getPasswordAuthentication()
                {
                    return new PasswordAuthentication(proxyUser, (proxyPassword == null ? "" : proxyPassword).toCharArray());
                }
            });
        }
    }
}
