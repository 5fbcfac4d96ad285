package com.ixdaria.sharepoint;

/**
 * Comparisons of the values of SharePoint objects.
 */
public class ValueUtil
{
    /**
     * Whether a value is given and the other is the same.
     */
    public static boolean isSameValue( String a, String b )
    {
        // A null a is never the same, even when b is null too.
        return a != null && a.equals( b );
    }
}
