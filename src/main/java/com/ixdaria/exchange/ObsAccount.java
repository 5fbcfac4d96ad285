package com.ixdaria.exchange;

/**
 * A user's account on the backup server: the server's address (http://host:port and the web
 * application's path), the login name, which is also the user's identifier there, and password.
 */
public class ObsAccount
{
    private final String serverUrl;
    private final String userName;
    private final String password;

    public ObsAccount(String serverUrl, String userName, String password)
    {
        this.serverUrl = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        this.userName = userName;
        this.password = password;
    }

    public String getServerUrl()
    {
        return serverUrl;
    }

    /** The base of the server's user API (policy, user). */
    public String getApiUrl()
    {
        return serverUrl + "/obs/api";
    }

    public String getIdentifier()
    {
        return userName;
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
