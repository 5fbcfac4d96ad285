package com.ixdaria.ani.util;

/**
 * The status of one path as read without following a link: its kind, size, time and, for a
 * link, the target as stored in the link.
 */
public interface FileStat
{
    String getAbsolutePath();

    /**
     * For a link this is false even when its target is a folder, since the link is not followed.
     */
    boolean isDir();

    boolean isLink();

    long getLength();

    long getLastModified();

    /**
     * The link target as written in the link (may be relative), or "" when not a link or unknown.
     */
    String getCanonicalPath();
}
