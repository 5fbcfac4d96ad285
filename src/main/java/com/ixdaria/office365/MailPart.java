package com.ixdaria.office365;

/**
 * A part of a mail stream: its header and its content, which stays unread until asked for.
 */
public abstract class MailPart
{
    private final PartHeader header;
    private final PartContent content;

    /**
     * Both are kept as given, and nothing of the content is read on construction.
     */
    protected MailPart(PartHeader header, PartContent content)
    {
        this.header = header;
        this.content = content;
    }

    public PartHeader getHeader()
    {
        return header;
    }

    public PartContent getContent()
    {
        return content;
    }
}
