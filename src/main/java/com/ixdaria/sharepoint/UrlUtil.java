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

    /**
     * The path with each of its names URL-encoded (UTF-8, a space as %20), the "/" kept.
     */
    public static String encode( String path )
    {
        if ( path == null )
            return null;
        StringBuilder sb = new StringBuilder();
        // The limit of -1 keeps empty names, so leading, trailing and doubled slashes survive.
        String[] names = path.split( "/", -1 );
        for ( int i = 0; i < names.length; i++ )
            sb.append( i > 0 ? "/" : "" ).append( java.net.URLEncoder.encode( names[i], java.nio.charset.StandardCharsets.UTF_8 ).replace( "+", "%20" ) );
        return sb.toString();
    }

    /**
     * The $skiptoken parameter of a next-page link (decoded), or null when it has none.
     */
    public static String getSkipToken( String link )
    {
        int q = link == null ? -1 : link.indexOf( '?' );
        // Only the query after "?" is searched, and the parameter name ignores case, e.g.
        // "$SkipToken=x" gives "x".
        for ( String p : q < 0 ? new String[0] : link.substring( q + 1 ).split( "&" ) )
            if ( p.toLowerCase().startsWith( "$skiptoken=" ) )
                return java.net.URLDecoder.decode( p.substring( p.indexOf( '=' ) + 1 ), java.nio.charset.StandardCharsets.UTF_8 );
        return null;
    }
}
