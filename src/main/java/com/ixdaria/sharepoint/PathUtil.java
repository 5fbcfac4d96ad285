package com.ixdaria.sharepoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the SharePoint restore taken apart into their names and put together again, empty
 * names (repeated or leading "/") left out.
 */
public class PathUtil
{
    public static List<String> parse( String path )
    {
        List<String> names = new ArrayList<String>();
        // A null path gives an empty list, and so do "" and "/".
        if ( path != null )
            for ( String name : path.split( "/" ) )
                if ( !name.isEmpty() )
                    names.add( name );
        return names;
    }

    public static String format( List<String> names )
    {
        // The joined path has no leading "/": parsing "/a//b/" and formatting the result gives
        // "a/b".
        return String.join( "/", names );
    }

    /**
     * A path on a network share (UNC: "\\\\server\\share" or "//server/share").
     */
    public static boolean isNetworkPath( String path )
    {
        return path != null && ( path.startsWith( "\\\\" ) || path.startsWith( "//" ) );
    }
}
