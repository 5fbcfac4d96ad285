package com.ixdaria.exchange;

/**
 * The class of a mailbox folder (its FolderClass, e.g. IPF.Note) and the kind of content it holds.
 */
public enum FolderClass
{
    Mail("IPF.Note", ExchangeItemType.Mail),
    Contact("IPF.Contact", ExchangeItemType.Contact),
    Calendar("IPF.Appointment", ExchangeItemType.Calendar),
    Task("IPF.Task", ExchangeItemType.Task),
    Note("IPF.StickyNote", ExchangeItemType.Note),
    Journal("IPF.Journal", ExchangeItemType.Journal),
    Post("IPF.Note.OutlookHomepage", ExchangeItemType.Post),
    /** A folder with no class: it holds mail by default. */
    Unspecified(null, ExchangeItemType.MailByDefault),
    /**
     * No prefix and no item type: for a class that no prefix here matches.
     */
    Unknown(null, null);

    private final String prefix;
    private final ExchangeItemType itemType;

    FolderClass(String prefix, ExchangeItemType itemType)
    {
        this.prefix = prefix;
        this.itemType = itemType;
    }

    public ExchangeItemType getItemType()
    {
        return itemType;
    }

    /** The FolderClass value of this class ("IPF.Note" ...); null for none. */
    public String getPrefix()
    {
        return prefix;
    }

    /**
     * The class of a FolderClass value: the most specific prefix that matches, "IPF.Note" or
     * "IPF.Note.Sub" giving Mail, "IPF.Note.OutlookHomepage" Post; null or empty Unspecified, and
     * anything else Unknown.
     */
    public static FolderClass parse(String folderClass)
    {
        if (folderClass == null || folderClass.isEmpty()) return Unspecified;
        // Unknown has no prefix, so the first prefix that matches always replaces it.
        FolderClass best = Unknown;
        for (FolderClass c : values())
        {
            // Matches the prefix itself or a sub-class after a dot: "IPF.Notes" is not Mail, but
            // "IPF.Note.X" is.
            if (c.prefix != null && (folderClass.equals(c.prefix) || folderClass.startsWith(c.prefix + "."))
                && (best.prefix == null || c.prefix.length() > best.prefix.length()))
            {
                best = c;
            }
        }
        return best;
    }
}
