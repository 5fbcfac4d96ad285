package com.ixdaria.sharepoint;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keys that stand for names where the names themselves cannot be used (e.g. as file names).
 */
public class KeyUtil
{
    /**
     * The same key for the same name: the SHA-1 of its UTF-8 bytes, in hex.
     */
    public static String toKey( String name )
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            // Each byte gives two lowercase hex digits, so every key is 40 characters; a null name
            // throws.
            for ( byte b : MessageDigest.getInstance( "SHA-1" ).digest( name.getBytes( StandardCharsets.UTF_8 ) ) )
                sb.append( String.format( "%02x", b ) );
            return sb.toString();
        }
        catch ( NoSuchAlgorithmException e )
        {
            // Every Java platform must provide SHA-1, so this is not expected.
            throw new IllegalStateException( e );
        }
    }
}
