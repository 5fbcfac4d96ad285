package com.ixdaria.exchange;

/**
 * The id of a mailbox folder on the Exchange server (EWS FolderId: Id and ChangeKey).
 */
public class FolderId
{
    private final String id;
    private final String changeKey;

    /**
     * A folder id without a change key: getChangeKey answers null.
     */
    public FolderId(String id)
    {
        this(id, null);
    }

    public FolderId(String id, String changeKey)
    {
        this.id = id;
        this.changeKey = changeKey;
    }

    public String getId()
    {
        return id;
    }

    /**
     * The same as getId: the Id part only, without the ChangeKey.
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
        // Only the Id; the ChangeKey is left out.
        return id;
    }
}
