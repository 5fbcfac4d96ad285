package com.ixdaria.exchange;

import java.util.Date;

/**
 * A mailbox item as a listing or GetItem reads it: ids, class, subject, size, time, attachments.
 */
public class ExchangeObjectAttribute
{
    private ItemId itemId;
    private FolderId parentFolderId;
    private String itemClass;
    private String subject;
    private long size;
    private Date lastModifiedTime;
    private boolean attachments;
    /**
     * Keyed by the tag's integer value, so "0x3008", "0X3008" and "12296" find the same entry.
     */
    private final java.util.Map extendedProperties = new java.util.HashMap();

    public ExchangeObjectAttribute()
    {
    }

    /** The value of the extended property tag ("0x..."), as read with the item; null when not read or not set. */
    public String getExtendedProperty(String tag)
    {
        // A tag that Integer.decode cannot read throws NumberFormatException.
        return (String) extendedProperties.get(Integer.decode(tag));
    }

    void setExtendedProperty(String tag, String value)
    {
        extendedProperties.put(Integer.decode(tag), value);
    }

    /**
     * Every field is replaced, nulls included; the parser and the cache reader call this once
     * right after construction.
     */
    void set(ItemId itemId, FolderId parentFolderId, String itemClass, String subject, long size,
        Date lastModifiedTime, boolean attachments)
    {
        this.itemId = itemId;
        this.parentFolderId = parentFolderId;
        this.itemClass = itemClass;
        this.subject = subject;
        this.size = size;
        this.lastModifiedTime = lastModifiedTime;
        this.attachments = attachments;
    }

    public ItemId getItemId()
    {
        return itemId;
    }

    public FolderId getParentFolderId()
    {
        return parentFolderId;
    }

    public String getItemClass()
    {
        return itemClass;
    }

    public String getSubject()
    {
        return subject;
    }

    /**
     * Items have no display name of their own; the subject stands in for it.
     */
    public String getDisplayName()
    {
        return subject;
    }

    public long getSize()
    {
        return size;
    }

    public Date getLastModifiedTime()
    {
        return lastModifiedTime;
    }

    public boolean hasAttachments()
    {
        return attachments;
    }
}
