/*
 * Immutable record of one cookie's attributes, set once in the constructor.
 */
package com.ixdaria.http;

/**
 * One Set-Cookie header of the last response; name holds the whole "NAME=VALUE" text.
 */
public class Cookie
{
    private final String name;
    /**
     * Raw attribute text, never parsed here, so any expiry check must parse it itself.
     */
    private final String expires;
    private final String path;
    private final String domain;
    /**
     * True when the header carried the secure attribute.
     */
    private final boolean secure;

    public Cookie(String name, String expires, String path, String domain, boolean secure)
    {
        this.name = name;
        this.expires = expires;
        this.path = path;
        this.domain = domain;
        this.secure = secure;
    }

    public String getName()
    {
        return name;
    }

    public String getExpires()
    {
        return expires;
    }

    public String getPath()
    {
        return path;
    }

    public String getDomain()
    {
        return domain;
    }

    public boolean isSecure()
    {
        return secure;
    }
}
