package com.ixdaria.sharepoint;

/**
 * Who a resolved SharePoint object is on the target: its id and its server-relative URL.
 */
public class SessionInfo
{
    protected final String id;

    protected final String url;

    public SessionInfo( String id, String url )
    {
        this.id  = id;
        this.url = url;
    }

    /** The server-relative URL the object's paths start from. */
    public String getBaseUrl()
    {
        return url;
    }

    /**
     * A type or id in the form record types are compared in.
     */
    public static String normalize( String value )
    {
        // Trims, then upper-cases with the default locale; null stays null, e.g. " ab " gives
        // "AB".
        return value == null ? null : value.trim().toUpperCase();
    }
}
