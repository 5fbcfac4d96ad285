package com.ixdaria.exchange;

/**
 * The class of a mailbox item (its ItemClass, e.g. IPM.Note) and the kind of content it is.
 */
public enum ExchangeObjectClass
{
    Message(ExchangeItemType.Mail, "IPM.Note", "REPORT.IPM.Note", "IPM.Schedule.Meeting"),
    Appointment(ExchangeItemType.Calendar, "IPM.Appointment"),
    Contact(ExchangeItemType.Contact, "IPM.Contact", "IPM.DistList"),
    Task(ExchangeItemType.Task, "IPM.Task"),
    StickyNote(ExchangeItemType.Note, "IPM.StickyNote"),
    Activity(ExchangeItemType.Journal, "IPM.Activity"),
    Post(ExchangeItemType.Post, "IPM.Post"),
    /** An item of a class not listed here: it is kept as mail. */
    Unknown(ExchangeItemType.MailByDefault);

    private final ExchangeItemType itemType;
    private final String[] prefixes;

    ExchangeObjectClass(ExchangeItemType itemType, String... prefixes)
    {
        this.itemType = itemType;
        this.prefixes = prefixes;
    }

    public ExchangeItemType getItemType()
    {
        return itemType;
    }

    /** The class whose prefix the ItemClass equals or starts (followed by a dot); else Unknown. */
    public static ExchangeObjectClass parse(String itemClass)
    {
        if (itemClass == null) return Unknown;
        // The first match in declaration order wins. Unknown has no prefixes, so it is reached
        // only through the fallback below.
        for (ExchangeObjectClass c : values())
        {
            for (String p : c.prefixes)
            {
                // The match is case-sensitive and bounded by a dot: "IPM.Note.SMIME" is Message,
                // "IPM.Notes" is Unknown, and "IPM.Schedule.Meeting.Request" is Message.
                if (itemClass.equals(p) || itemClass.startsWith(p + ".")) return c;
            }
        }
        return Unknown;
    }
}
