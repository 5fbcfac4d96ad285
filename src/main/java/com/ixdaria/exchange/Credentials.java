package com.ixdaria.exchange;

/**
 * The sign-in of a destination at its identity service: the service's host, port and scheme and
 * the user's name and password.
 */
public class Credentials
{
    /**
     * All fields are final, so a change of host or password needs a new Credentials object.
     */
    private final String host;
    private final int port;
    private final boolean https;
    private final String username;
    private final String password;

    public Credentials(String host, int port, boolean https, String username, String password)
    {
        this.host = host;
        this.port = port;
        this.https = https;
        this.username = username;
        this.password = password;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public boolean isHttps()
    {
        return https;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }
}
