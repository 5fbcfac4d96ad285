package com.ixdaria.sharepoint;

/**
 * The kinds of entry in a backup, by the name they are recorded with: folders and files, links
 * to other files' data, the deltas of a file against a full copy (differential, incremental), and
 * the roots a restore gives a path of its own (drives, shares, volumes, mount points).
 */
public enum FileType
{
    UNKNOWN, DIR, FILE, LINK, DELTA_DIFF, DELTA_INC, DRIVE, SHARE, VOLUME, MOUNT_POINT;

    /**
     * Matches the constant's name ignoring case; a null or unrecognised code gives UNKNOWN rather
     * than an exception.
     */
    public static FileType fromCode( String code )
    {
        for ( FileType t : values() )
            if ( t.name().equalsIgnoreCase( code ) )
                return t;
        return UNKNOWN;
    }
}
