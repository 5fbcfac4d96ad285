package com.ixdaria.exchange;

/**
 * A replication destination: its id (the name of its cache), the replication server's address
 * and the credentials the replication is sent with.
 */
public class RpsConfig
{
    /**
     * Also names the destination's cache, so each destination needs its own id.
     */
    private final String id;
    private final String host;
    private final int port;
    private final String user;
    /**
     * Held as given, for the replication server's login.
     */
    private final String password;

    public RpsConfig(String id, String host, int port, String user, String password)
    {
        this.id = id;
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public String getId()
    {
        return id;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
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
