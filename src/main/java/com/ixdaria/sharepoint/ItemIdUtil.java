package com.ixdaria.sharepoint;

/**
 * Item ids as the backup names them.
 */
public class ItemIdUtil
{
    /**
     * The id as text, e.g. 7 gives "7"; a missing id gives "".
     */
    public static String toId( Object rawId )
    {
        // Other values go through String.valueOf, so 7L also gives "7".
        return rawId == null ? "" : String.valueOf( rawId );
    }
}
