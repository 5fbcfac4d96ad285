package com.ixdaria.exchange;

import java.util.Date;

/**
 * A mailbox folder: built by the caller (display name and folder class) to create one, or read
 * from the server with its ids, counts and well-known type.
 */
public class ExchangeFolder
{
    private MailFolderId folderId;
    private FolderId parentFolderId;
    private final String displayName;
    private final String folderClass;
    /**
     * Never null: both constructors fall back to NONE when the type is unknown.
     */
    private MailboxFolderType folderType = MailboxFolderType.NONE;
    private int childFolderCount;
    private int itemCount;
    private Date lastModifiedTime;

    /**
     * A folder to create: id, parent, counts and time stay unset until the server returns one.
     */
    public ExchangeFolder(String displayName, String folderClass)
    {
        this.displayName = displayName;
        this.folderClass = folderClass;
    }

    ExchangeFolder(MailFolderId folderId, FolderId parentFolderId, String displayName, String folderClass,
        MailboxFolderType folderType, int childFolderCount, int itemCount, Date lastModifiedTime)
    {
        this(displayName, folderClass);
        this.folderId = folderId;
        this.parentFolderId = parentFolderId;
        this.folderType = folderType == null ? MailboxFolderType.NONE : folderType;
        this.childFolderCount = childFolderCount;
        this.itemCount = itemCount;
        this.lastModifiedTime = lastModifiedTime;
    }

    public MailFolderId getId()
    {
        return folderId;
    }

    public FolderId getFolderId()
    {
        // The same id as getId, typed as the plain FolderId.
        return folderId;
    }

    public FolderId getParentFolderId()
    {
        return parentFolderId;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getFolderClass()
    {
        return folderClass;
    }

    public MailboxFolderType getFolderType()
    {
        return folderType;
    }

    /**
     * The same value as getFolderType.
     */
    public MailboxFolderType getStandardFolderType()
    {
        return folderType;
    }

    public int getChildFolderCount()
    {
        return childFolderCount;
    }

    public int getItemCount()
    {
        return itemCount;
    }

    /** Folders hold no references to one another here: the count is the child folders. */
    public int getReferenceCount()
    {
        return childFolderCount;
    }

    public Date getLastModifiedTime()
    {
        return lastModifiedTime;
    }
}
