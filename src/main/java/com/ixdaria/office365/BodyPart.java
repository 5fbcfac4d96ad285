/*
 * A message body held as a mail part, which exposes its MIME type.
 */
package com.ixdaria.office365;

/**
 * The body of a message.
 */
public class BodyPart extends MailPart
{
    public BodyPart(BodyPartHeader header, PartContent content)
    {
        super(header, content);
    }

    public String getMimeType()
    {
        // Relies on the header being the BodyPartHeader given to the constructor.
        return ((BodyPartHeader) getHeader()).getMimeType();
    }
}
