package com.ixdaria.office365;

/**
 * The data of an attached file.
 */
public class AttachmentPart extends MailPart
{
    public AttachmentPart(AttachmentHeader header, PartContent content)
    {
        super(header, content);
    }
}
