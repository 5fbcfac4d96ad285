package com.ixdaria.backup;

/**
 * A named, typed value listed in an entry.
 */
public interface ListItem
{
    public String getName();

    public String getValue();

    public String getType();

    public long getSize();

    public String getPath();

    public int getFlags();
}
