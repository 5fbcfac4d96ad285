package com.ixdaria.exchange;

/**
 * One resolution of a ResolveNames call.
 */
public class DirectoryEntry
{
    private final Recipient recipient;

    /**
     * One resolved recipient per entry; a call may return several entries.
     */
    public DirectoryEntry(Recipient recipient)
    {
        this.recipient = recipient;
    }

    public Recipient getRecipient()
    {
        return recipient;
    }
}
