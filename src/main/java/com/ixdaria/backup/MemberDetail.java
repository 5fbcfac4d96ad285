package com.ixdaria.backup;

/**
 * What a group member is: its type, name, size, path, flags and value.
 */
public interface MemberDetail
{
    public int getType();

    public String getName();

    public long getSize();

    public String getPath();

    public int getFlags();

    public String getValue();
}
