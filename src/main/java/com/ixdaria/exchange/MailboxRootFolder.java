package com.ixdaria.exchange;

/**
 * A folder named by its well-known type (EWS DistinguishedFolderId) rather than by its id.
 */
public class MailboxRootFolder extends MailFolderId
{
    private final MailboxFolderType type;

    public MailboxRootFolder(MailboxFolderType type)
    {
        // No id: the folder is named only by its type.
        super(null);
        this.type = type;
    }

    public MailboxFolderType getFolderType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        // The distinguished id, e.g. "inbox"; null for NONE.
        return type.getDistinguishedId();
    }
}
