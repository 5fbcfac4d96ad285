package com.ixdaria.sharepoint;

/**
 * URL helpers of the SharePoint restore.
 */
public class UrlUtil
{
    /**
     * The two parts joined with one "/" between them, e.g. ("https://h/", "/sites/a") gives
     * "https://h/sites/a"; a null or empty part gives the other.
     */
    public static String combine( String base, String path )
    {
        if ( path == null || path.isEmpty() )
            return base;
        if ( base == null || base.isEmpty() )
            return path;
        return ( base.endsWith( "/" ) ? base.substring( 0, base.length() - 1 ) : base ) + ( path.startsWith( "/" ) ? path : "/" + path );
    }
}
