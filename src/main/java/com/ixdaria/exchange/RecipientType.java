/*
 * Maps the mailbox kinds named in a server's answer to constants, with UNKNOWN for anything else.
 */
package com.ixdaria.exchange;

/**
 * The kind of a resolved directory entry (EWS MailboxType).
 */
public enum RecipientType
{
    MAILBOX, PUBLIC_DL, PRIVATE_DL, CONTACT, PUBLIC_FOLDER, UNKNOWN;

    /**
     * The match is exact and case-sensitive, so null or "mailbox" gives UNKNOWN.
     */
    public static RecipientType parse(String mailboxType)
    {
        if ("Mailbox".equals(mailboxType)) return MAILBOX;
        if ("PublicDL".equals(mailboxType)) return PUBLIC_DL;
        if ("PrivateDL".equals(mailboxType)) return PRIVATE_DL;
        if ("Contact".equals(mailboxType)) return CONTACT;
        if ("PublicFolder".equals(mailboxType)) return PUBLIC_FOLDER;
        return UNKNOWN;
    }
}
