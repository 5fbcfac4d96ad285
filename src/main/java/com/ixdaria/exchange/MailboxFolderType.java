package com.ixdaria.exchange;

/**
 * The well-known folders of a mailbox, each with its EWS distinguished folder id.
 */
public enum MailboxFolderType
{
    /**
     * NONE has no id, so fromDistinguishedId never matches it and returns it only as the fallback.
     */
    NONE(null),
    MAILBOX_ROOT("msgfolderroot"),
    ARCHIVE_ROOT("archivemsgfolderroot"),
    ROOT("root"),
    INBOX("inbox"),
    DRAFTS("drafts"),
    SENT_ITEMS("sentitems"),
    DELETED_ITEMS("deleteditems"),
    OUTBOX("outbox"),
    JUNK_EMAIL("junkemail"),
    CALENDAR("calendar"),
    CONTACTS("contacts"),
    TASKS("tasks"),
    NOTES("notes"),
    JOURNAL("journal"),
    PUBLIC_FOLDERS_ROOT("publicfoldersroot");

    private final String distinguishedId;

    MailboxFolderType(String distinguishedId)
    {
        this.distinguishedId = distinguishedId;
    }

    public String getDistinguishedId()
    {
        return distinguishedId;
    }

    /** The type of a distinguished folder id, NONE when it names no well-known folder. */
    public static MailboxFolderType fromDistinguishedId(String id)
    {
        for (MailboxFolderType t : values())
        {
            // Case is ignored, so "Inbox" gives INBOX. A null id matches nothing and gives NONE.
            if (t.distinguishedId != null && t.distinguishedId.equalsIgnoreCase(id)) return t;
        }
        return NONE;
    }
}
