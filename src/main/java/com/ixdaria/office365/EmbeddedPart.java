/*
 * A message attached inside another message, carried as a mail part.
 */
package com.ixdaria.office365;

/**
 * An attached message.
 */
public class EmbeddedPart extends MailPart
{
    public EmbeddedPart(EmbeddedHeader header, PartContent content)
    {
        super(header, content);
    }
}
