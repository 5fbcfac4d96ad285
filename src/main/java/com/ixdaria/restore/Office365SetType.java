package com.ixdaria.restore;

/**
 * The kinds of entry a Microsoft 365 set's index holds (a record's item type names one).
 */
public enum Office365SetType
{
    /**
     * A record's item type names one of these, so renaming a constant breaks that link.
     */
    MAILBOX, ONEDRIVE, PERSONAL_SITE, GROUP_SITE, TEAMS_CHAT_ROOM
}
