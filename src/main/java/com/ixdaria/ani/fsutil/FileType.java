package com.ixdaria.ani.fsutil;

/**
 * The kind of a listed child: a regular file, a directory, a symbolic link, or a special file
 * (device, named pipe, socket); UNKNOWN for an entry whose type is not known.
 */
public enum FileType
{
    /**
     * fromValue maps stored numbers by ordinal, so reordering or inserting constants changes what
     * stored numbers mean.
     */
    FILE, DIRECTORY, LINK, SPECIAL, UNKNOWN;

    /** The type stored as its ordinal; a value out of range is UNKNOWN. */
    public static FileType fromValue(int value)
    {
        FileType[] all = values();
        // For example 1 gives DIRECTORY, and -1 or 5 give UNKNOWN.
        return value >= 0 && value < all.length ? all[value] : UNKNOWN;
    }
}
