/*
 * Holds the proxy's host, port, user and password, set once in the constructor and only read after
 * that. The port is kept as the text it was given, not as a number.
 */
package com.ixdaria.exchange;

/**
 * The HTTP proxy a manager's service goes through.
 */
public class ProxyInfo
{
    private final String host;
    private final String port;
    private final String user;
    private final String password;

    public ProxyInfo(String host, String port, String user, String password)
    {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public String getHost()
    {
        return host;
    }

    public String getPort()
    {
        return port;
    }

    public String getUser()
    {
        return user;
    }

    public String getPassword()
    {
        return password;
    }
}
