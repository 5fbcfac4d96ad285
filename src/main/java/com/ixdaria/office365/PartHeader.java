package com.ixdaria.office365;

/**
 * The header of a property in a mail stream: its token (property id and type) and, for a named
 * property, the name block read after the token.
 */
public class PartHeader
{
    private final int id;
    private final ContentDescriptor contentDescriptor;

    public PartHeader(int id, ContentDescriptor contentDescriptor)
    {
        this.id = id;
        this.contentDescriptor = contentDescriptor;
    }

    public int getId()
    {
        return id;
    }

    public int getPropertyId()
    {
        // Unsigned shift, so the id is the upper 16 bits and never negative. For example,
        // 0x80010102 gives 0x8001.
        return id >>> 16;
    }

    public ContentDescriptor getContentDescriptor()
    {
        return contentDescriptor;
    }
}
