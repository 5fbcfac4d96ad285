package com.ixdaria.office365;

/**
 * The header of the data of an attached file.
 */
public class AttachmentHeader extends PartHeader
{
    public AttachmentHeader(int id, ContentDescriptor contentDescriptor)
    {
        super(id, contentDescriptor);
    }
}
