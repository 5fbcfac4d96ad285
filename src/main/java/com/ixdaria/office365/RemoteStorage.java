package com.ixdaria.office365;

/**
 * A remote storage (a drive of an account) and the account settings its entries carry.
 */
public class RemoteStorage
{
    /**
     * Final: a storage keeps the settings it was built with.
     */
    private final AccountSettings config;

    public RemoteStorage(AccountSettings config)
    {
        this.config = config;
    }

    public AccountSettings getConfig()
    {
        return config;
    }
}
