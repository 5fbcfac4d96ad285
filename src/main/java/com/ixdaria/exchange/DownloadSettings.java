package com.ixdaria.exchange;

/**
 * Where a downloader fetches from: the download server (protocol, host, port), the user and
 * sub-admin host it tells the server, and the proxy to reach it through ("http", "https",
 * "sock4" or "sock5").
 */
public class DownloadSettings
{
    private final String protocol;
    private final String host;
    private final String port;
    private final String user;
    private final String subAdminHost;
    /**
     * Null until setProxy; no proxy is used while the host is null or empty.
     */
    private String proxyType;
    private String proxyHost;
    private String proxyPort;
    private String proxyUser;
    private String proxyPassword;

    public DownloadSettings(String protocol, String host, String port, String user, String subAdminHost)
    {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.user = user;
        this.subAdminHost = subAdminHost;
    }

    /** Sends the downloads through the proxy sType at sHost:sPort. */
    public void setProxy(String sType, String sHost, String sPort, String sUser, String sPassword)
    {
        // Replaces all five values; a null or empty host turns the proxy off.
        this.proxyType = sType;
        this.proxyHost = sHost;
        this.proxyPort = sPort;
        this.proxyUser = sUser;
        this.proxyPassword = sPassword;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public String getHost()
    {
        return host;
    }

    public String getPort()
    {
        return port;
    }

    /** protocol://host:port */
    public String getUrl()
    {
        // The port is always included, even a default one such as 443; none of the parts is
        // checked.
        return protocol + "://" + host + ":" + port;
    }

    public String getUser()
    {
        return user;
    }

    public String getSubAdminHost()
    {
        return subAdminHost;
    }

    public boolean isProxyEnabled()
    {
        // A proxy counts as set by its host alone; type, port and credentials are not checked.
        return proxyHost != null && !proxyHost.isEmpty();
    }

    public String getProxyType()
    {
        return proxyType;
    }

    public String getProxyHost()
    {
        return proxyHost;
    }

    public String getProxyPort()
    {
        return proxyPort;
    }

    public String getProxyUser()
    {
        return proxyUser;
    }

    public String getProxyPassword()
    {
        return proxyPassword;
    }
}
