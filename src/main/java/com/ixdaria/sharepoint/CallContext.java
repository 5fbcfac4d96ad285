package com.ixdaria.sharepoint;

/**
 * What one SharePoint call runs in: the site (or connection) it addresses and the options it
 * runs with.
 */
public class CallContext
{
    protected final Object site;

    protected final Object options;

    public CallContext( Object site, Object options )
    {
        // Both are untyped and kept as given; nothing checks them for null.
        this.site    = site;
        this.options = options;
    }

    public Object getSite()
    {
        return site;
    }

    public Object getOptions()
    {
        return options;
    }
}
