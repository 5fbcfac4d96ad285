package com.ixdaria.exchange;

/**
 * The id of a mailbox item on the Exchange server (EWS ItemId: Id and ChangeKey).
 */
public class ItemId
{
    private final String id;
    private final String changeKey;

    public ItemId(String id)
    {
        // No change key, so getChangeKey returns null.
        this(id, null);
    }

    public ItemId(String id, String changeKey)
    {
        this.id = id;
        this.changeKey = changeKey;
    }

    public String getId()
    {
        return id;
    }

    /**
     * The same value as getId; no separate unique id is kept.
     */
    public String getUniqueId()
    {
        return id;
    }

    public String getChangeKey()
    {
        return changeKey;
    }

    @Override
    public String toString()
    {
        return id;
    }
}
