package com.ixdaria.exchange;

/**
 * What a destination's service hands back to the manager it works for: the log its messages go
 * to.
 */
public abstract class FileCache
{
    protected final AbstractFileManager owner;

    protected FileCache(AbstractFileManager owner)
    {
        this.owner = owner;
    }

    public void log(String sTag, String sMsg)
    {
        owner.logMessage(sTag, sMsg);
    }
}
