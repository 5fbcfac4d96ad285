/*
 * Supplies the HTTP proxy that NetConnector.post opens its connection through, and, when a user
 * name is given, sets on that connection an Authenticator answering the proxy's login request.
 */
package com.ixdaria.afc.net;

import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;

/**
 * Connects through an HTTP proxy, with or without a user name and password.
 */
public class HttpProxyConnector extends NetConnector
{
    private final Proxy proxy;

    private final String user;

    private final String pwd;

    public HttpProxyConnector(String host, String port)
    {
        this(host, port, null, null);
    }

    public HttpProxyConnector(String host, String port, String user, String pwd)
    {
        // The host stays unresolved here; a port that is not a decimal number, such as "80a",
        // makes the constructor throw NumberFormatException.
        this.proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, Integer.parseInt(port)));
        this.user = user;
        this.pwd = pwd;
    }

    @Override
    protected Proxy getProxy()
    {
        return proxy;
    }

    @Override
    protected void authorize(HttpURLConnection conn)
    {
        // Without a user name no Authenticator is set on the connection.
        if (user != null)
        {
            conn.setAuthenticator(new Authenticator()
            {
                @Override
                protected PasswordAuthentication getPasswordAuthentication()
                {
                    // Answers only the proxy's request, never the server's; a null password goes
                    // out as an empty one.
                    return (getRequestorType() == RequestorType.PROXY) ? new PasswordAuthentication(user, (pwd == null) ? new char[0] : pwd.toCharArray()) : null;
                }
            });
        }
    }
}
