package com.ixdaria.afc.microsoft.exchange.mapi;

/**
 * Which Exchange Server versions the client reaches over MAPI (the MAPI/CDO library is made for
 * the releases up to 2013; later releases are reached over EWS only).
 */
public class MapiSupport
{
    public static boolean isSupported( String version )
    {
        if ( version == null )
            return false;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile( "(20\\d\\d)" ).matcher( version );
        // Only the first "20xx" in the string counts; a string with none, such as "15.0", gives
        // false.
        return m.find() && Integer.parseInt( m.group( 1 ) ) <= 2013;
    }
}
