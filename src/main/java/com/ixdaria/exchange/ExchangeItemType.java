package com.ixdaria.exchange;

/**
 * The kinds of mailbox content a backup set selects. Stored by ordinal: keep the order.
 */
public enum ExchangeItemType
{
    /**
     * Add new kinds at the end; inserting or reordering shifts every stored ordinal.
     */
    Mail, Contact, Calendar, Task, Note, Journal, Post, MailByDefault;

    public static ExchangeItemType fromOrdinal(int ordinal)
    {
        ExchangeItemType[] all = values();
        if (ordinal < 0 || ordinal >= all.length) throw new IllegalArgumentException("[ExchangeItemType.fromOrdinal] Invalid ordinal: " + ordinal);
        return all[ordinal];
    }
}
