package com.ixdaria.obx.cxp.cloud;

/**
 * A proxy to connect through: whether it is used, its type ("HTTP" or "SOCKS"), host, port, user
 * name and password.
 */
public class ProxySettings
{
    private final boolean enabled;

    private final String type;

    private final String host;

    /**
     * The port is kept as text, exactly as given, and is neither parsed nor range-checked here.
     */
    private final String port;

    private final String username;

    private final String password;

    /**
     * No value is validated, and a disabled proxy may still carry a host and credentials.
     */
    public ProxySettings(boolean enabled, String type, String host, String port, String username, String password)
    {
        this.enabled = enabled;
        this.type = type;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public String getType()
    {
        return type;
    }

    public String getHost()
    {
        return host;
    }

    public String getPort()
    {
        return port;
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
