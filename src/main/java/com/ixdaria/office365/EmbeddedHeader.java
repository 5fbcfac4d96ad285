package com.ixdaria.office365;

/**
 * The header of an attached (embedded) message.
 */
public class EmbeddedHeader extends PartHeader
{
    public EmbeddedHeader(int id, ContentDescriptor contentDescriptor)
    {
        super(id, contentDescriptor);
    }
}
