package com.ixdaria.restore;

/**
 * An HTTP proxy: its address and, when the user name is not empty, its account.
 */
public class ProxyConfig
{
    private final String host;

    /**
     * The port is kept as text, as it was given.
     */
    private final String port;

    private final String userName;

    /**
     * The account is used only when userName is not empty. The password is handed out as it was
     * stored.
     */
    private final String password;

    public ProxyConfig(String host, String port, String userName, String password)
    {
        this.host = host;
        this.port = port;
        this.userName = userName;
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

    public String getUserName()
    {
        return userName;
    }

    public String getPassword()
    {
        return password;
    }
}
