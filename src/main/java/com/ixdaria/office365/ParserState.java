package com.ixdaria.office365;

/**
 * The marker tokens of a mail stream ([MS-OXCFXICS] markers): they start and end the message,
 * its recipients, attachments and embedded messages, and carry no content.
 */
public enum ParserState
{
    START_MESSAGE(0x400C0003),
    END_MESSAGE(0x400D0003),
    START_RECIPIENT(0x40030003),
    END_RECIPIENT(0x40040003),
    NEW_ATTACHMENT(0x40000003),
    END_ATTACHMENT(0x400E0003),
    START_EMBEDDED(0x40010003),
    END_EMBEDDED(0x40020003);

    private final int id;

    ParserState(int id)
    {
        this.id = id;
    }

    /**
     * @return the marker of this token, or null if the token is not a marker
     */
    public static ParserState valueOf(int id)
    {
        // Linear scan over the eight markers. Any other token, such as a property tag, gives null
        // rather than an exception.
        for (ParserState s : values()) if (s.id == id) return s;
        return null;
    }
}
