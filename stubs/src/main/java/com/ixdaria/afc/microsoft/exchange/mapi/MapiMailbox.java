package com.ixdaria.afc.microsoft.exchange.mapi;

/**
 * STAND-IN for the MAPI library's mailbox: named by its primary SMTP address, in a mailbox
 * database.
 */
public class MapiMailbox extends MapiDatabaseInfo
{
    private final String databaseName;

    public MapiMailbox(String address, String displayName, String databaseName)
    {
        super(address, displayName);
        this.databaseName = databaseName;
    }

    public String getDatabaseName()
    {
        return databaseName;
    }
}
