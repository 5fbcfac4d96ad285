package com.ixdaria.afc.net;

import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;

/**
 * Connects through a SOCKS proxy with a user name and password. Java asks the default
 * Authenticator for the SOCKS password: this one answers for its own proxy only.
 */
public class SocksAuthConnector extends SocksConnector
{
    private final String host;

    private final String user;

    private final String pwd;

    public SocksAuthConnector(String host, String port, String user, String pwd)
    {
        super(host, port);
        this.host = host;
        this.user = user;
        this.pwd = pwd;
    }

    @Override
    protected void authorize(HttpURLConnection conn)
    {
        // The default Authenticator is process-wide: setting it replaces any other and applies to
        // every later connection.
        Authenticator.setDefault(new Authenticator()
        {
            @Override
            protected PasswordAuthentication getPasswordAuthentication()
            {
                // It answers only when this proxy's host asks, matched without case; other hosts
                // get null.
                return host.equalsIgnoreCase(getRequestingHost()) ? new PasswordAuthentication(user, (pwd == null) ? new char[0] : pwd.toCharArray()) : null;
            }
        });
    }
}
