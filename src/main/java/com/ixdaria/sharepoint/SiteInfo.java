package com.ixdaria.sharepoint;

/**
 * The state and URL of a registered parent object.
 */
public class SiteInfo
{
    /**
     * Both references are fixed at construction, and subclasses read them directly.
     */
    protected final RestoreStatus status;

    protected final String url;

    public SiteInfo( RestoreStatus status, String url )
    {
        this.status = status;
        this.url    = url;
    }
}
