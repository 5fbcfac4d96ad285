package com.ixdaria.sharepoint;

/**
 * The scope a site feature is activated in: the options of the call that activates it.
 */
public class SiteFeatureScope
{
    /**
     * Package-visible and fixed at construction.
     */
    final Object options;

    public SiteFeatureScope( Object options )
    {
        this.options = options;
    }
}
