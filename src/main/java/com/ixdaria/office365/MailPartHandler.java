package com.ixdaria.office365;

/**
 * Receives the parts of a mail stream from a MimeStreamParser.
 */
public interface MailPartHandler
{
    /**
     * @return true if the handler took the part (and read its content), false to have it skipped
     */
    boolean handle(MailPart part);

    boolean shouldStop();

    void startDocument();

    void endDocument();

    void startEntity();

    void endEntity();
}
