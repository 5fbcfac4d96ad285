/*
 * Holds the name, primary address and kind of one resolved directory entry. All three are set once
 * in the constructor and read through getters.
 */
package com.ixdaria.exchange;

/**
 * The mailbox part of a resolved directory entry (EWS Mailbox: Name, EmailAddress, MailboxType).
 */
public class Recipient
{
    private final String name;
    private final String primaryAddress;
    private final RecipientType recipientType;

    public Recipient(String name, String primaryAddress, RecipientType recipientType)
    {
        this.name = name;
        this.primaryAddress = primaryAddress;
        this.recipientType = recipientType;
    }

    public String getName()
    {
        return name;
    }

    public String getPrimaryAddress()
    {
        return primaryAddress;
    }

    public RecipientType getRecipientType()
    {
        return recipientType;
    }
}
