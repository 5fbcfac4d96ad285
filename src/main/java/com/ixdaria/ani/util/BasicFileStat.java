/*
 * Holds a FileStat made from values the caller supplies. Every getter returns a constructor
 * argument unchanged, except isLink, which is worked out from the type byte.
 */
package com.ixdaria.ani.util;

/**
 * A file status filled from known values. The type byte is 0 for a directory, 1 for a link, 2
 * for anything else.
 */
public class BasicFileStat implements FileStat
{
    public static final byte TYPE_DIR = 0;
    public static final byte TYPE_LINK = 1;
    public static final byte TYPE_FILE = 2;

    private final String absolutePath;
    private final boolean dir;
    private final long length;
    private final long lastModified;
    private final byte type;
    private final String target;

    public BasicFileStat(String sAbsolutePath, boolean bDir, long lLength, long lLastModified, byte bType, String sTarget)
    {
        this.absolutePath = sAbsolutePath;
        this.dir = bDir;
        this.length = lLength;
        this.lastModified = lLastModified;
        this.type = bType;
        this.target = sTarget;
    }

    public String getAbsolutePath()
    {
        return this.absolutePath;
    }

    public boolean isDir()
    {
        // This comes from the separate dir flag, not from the type byte.
        return this.dir;
    }

    public boolean isLink()
    {
        // Only the type byte decides this: TYPE_LINK (1) gives true, and 0 or 2 give false.
        return this.type == TYPE_LINK;
    }

    public long getLength()
    {
        return this.length;
    }

    public long getLastModified()
    {
        return this.lastModified;
    }

    public String getCanonicalPath()
    {
        // Returns the target as it was passed, so a null from the caller stays null here rather
        // than becoming "".
        return this.target;
    }
}
