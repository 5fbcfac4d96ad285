package com.ixdaria.afc.microsoft.exchange.mapi;

/**
 * Facts about Exchange Server versions.
 */
public class MapiUtil
{
    /**
     * Whether an Exchange Server of the version (e.g. "2013", "Exchange 2010 SP3") is backed up
     * through VSS: the releases from 2010 on; 2007 and earlier through their backup API.
     */
    public static boolean isVssVersion( String version )
    {
        if ( version == null )
            return false;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile( "(20\\d\\d)" ).matcher( version );
        // Only the first "20xx" counts; a version string without one, such as "14.3", gives false.
        return m.find() && Integer.parseInt( m.group( 1 ) ) >= 2010;
    }

    /**
     * An index file of a mail set's index (the index database or one of its job deltas, as
     * VirtualizationUtil.isIndexName), whatever the set's Exchange version and the file's backup time.
     */
    public static boolean isIndexName( String version, String name, long backupTime )
    {
        // The version and backup time are ignored; only the name decides.
        return com.ixdaria.afc.microsoft.VirtualizationUtil.isIndexName( name );
    }
}
