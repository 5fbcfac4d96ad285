package com.ixdaria.office365;

/**
 * The header of a message body property (plain text or html).
 */
public class BodyPartHeader extends PartHeader
{
    private final MimeType mimeType;

    public BodyPartHeader(int id, ContentDescriptor contentDescriptor, MimeType mimeType)
    {
        super(id, contentDescriptor);
        this.mimeType = mimeType;
    }

    public String getMimeType()
    {
        // The MIME type must be non-null, or this throws NullPointerException.
        return mimeType.getName();
    }
}
