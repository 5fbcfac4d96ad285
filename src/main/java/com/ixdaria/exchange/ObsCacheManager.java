package com.ixdaria.exchange;

/**
 * The backup-server manager's side of its services: their log, each line marked with the account.
 */
public class ObsCacheManager extends FileCache
{
    private final ObsAccount account;

    public ObsCacheManager(AbstractFileManager owner, ObsAccount account)
    {
        super(owner, account.getUserName(), account.getPassword(), null);
        this.account = account;
    }

    @Override
    public void log(String sTag, String sMsg)
    {
        // Each line gets the account's identifier first, "[identifier] message", before the parent
        // formats it.
        super.log(sTag, "[" + account.getIdentifier() + "] " + sMsg);
    }
}
