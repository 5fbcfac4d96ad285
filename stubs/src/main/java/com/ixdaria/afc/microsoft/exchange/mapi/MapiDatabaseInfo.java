package com.ixdaria.afc.microsoft.exchange.mapi;

/**
 * STAND-IN for the MAPI library's record of a mailbox database or mailbox: its internal name and
 * the name it is shown by.
 */
public class MapiDatabaseInfo
{
    private final String name;

    private final String displayName;

    public MapiDatabaseInfo(String name, String displayName)
    {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName()
    {
        return name;
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
