package com.ixdaria.cbs.system.config;

/**
 * One host the server reaches without its proxy. Its edit page names it by its identity hash code.
 */
public class EditConfigBean$ProxyExcludeHostBean
{
    private String host;

    /**
     * Unlike the other beans, host has no empty default; it holds whatever the constructor is
     * given, null included.
     */
    public EditConfigBean$ProxyExcludeHostBean(String host)
    {
        this.host = host;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }
}
