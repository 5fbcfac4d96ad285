package com.ixdaria.sharepoint;

/**
 * What a SharePoint Online backup set holds: the users' personal sites, or site collections.
 */
public enum SharePointScope
{
    USERS,
    /**
     * Every site collection of the tenant, as opposed to the users' personal sites.
     */
    SITE_COLLECTIONS
}
