package com.ixdaria.ani.util;

/**
 * Paths of the Unix file system.
 */
public class PathUtil
{
    /**
     * The parent of the path ("/a/b" gives "/a", "/a" gives "/"), or null for the root or a bare
     * name.
     */
    public static String getParentPath(String sPath)
    {
        if (sPath == null || sPath.equals("/"))
        { return null; }
        // One trailing slash is dropped first, so "/a/b/" also gives "/a".
        String s = sPath.endsWith("/") ? sPath.substring(0, sPath.length() - 1) : sPath;
        int i = s.lastIndexOf('/');
        // A bare name such as "a" has no slash and gives null.
        if (i < 0)
        { return null; }
        return i == 0 ? "/" : s.substring(0, i);
    }
}
